/*
 * One feed item that can be carried between screens as a Parcelable. It holds the image and its
 * texts, its provider, the like, collect, comment and share counts with the user's own like and
 * collect flags, and, for a group, a nested list of the same type. The counters and flags have
 * setters so they can change after the item is built. The ad model and the cachedImage flag are
 * transient and left out of the parcel, so they come back empty on the other side. The parcel
 * constructor and writeToParcel must list the fields in the same order.
 */
package com.gartelin.yitu.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartelin.ad.model.bid.response.AdResponseModel;

import java.util.List;

/**
 * One page of the image pagers: a single image, or a group (type 2) with its preview images in list; type 4 is an ad
 * page (adBean) and type 5 a placeholder page, both put in by the client.
 */
public class MainImageBean implements Parcelable {
    private String id;
    private String image_id;
    private String image_url;
    private String loading_url;
    private int type;
    private String title;
    private String content;
    private String cp_id;
    private String cp_name;
    private int like_num;
    /**
     * The user's own like and collect flags are ints, not booleans, and travel as ints in the
     * parcel.
     */
    private int is_like;
    private int collect_num;
    private int is_collect;
    private int comment_num;
    private int share_num;
    private String share_url;
    private String trace_id;
    private String url_click;
    private String url_title;
    private List<TagBean> tag_info;
    /**
     * Nested items of a group, parceled recursively through CREATOR, so each nested item carries
     * its own list too. A null list is written as null and read back as null.
     */
    private List<MainImageBean> list;
    /**
     * Public and set from outside without a setter. It is parceled last, after the two lists.
     */
    public String type_name;
    /** Set once the full image is in Glide's cache, so preloading fetches the full image. */
    public transient boolean cachedImage;
    /**
     * Transient and not in the parcel, so an ad page loses its ad model when passed through a
     * Parcel.
     */
    private transient AdResponseModel adBean;

    public MainImageBean() {
    }

    public String getId() { return id; }
    public String getImage_id() { return image_id; }
    public String getImage_url() { return image_url; }
    public String getLoading_url() { return loading_url; }
    public void setLoading_url(String loading_url) { this.loading_url = loading_url; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getTitle() { return title; }
    public String getContent() { return content; }
    public String getCp_id() { return cp_id; }
    public String getCp_name() { return cp_name; }
    public int getLike_num() { return like_num; }
    public void setLike_num(int like_num) { this.like_num = like_num; }
    public int getIs_like() { return is_like; }
    public void setIs_like(int is_like) { this.is_like = is_like; }
    public int getCollect_num() { return collect_num; }
    public void setCollect_num(int collect_num) { this.collect_num = collect_num; }
    public int getIs_collect() { return is_collect; }
    public void setIs_collect(int is_collect) { this.is_collect = is_collect; }
    public int getComment_num() { return comment_num; }
    public void setComment_num(int comment_num) { this.comment_num = comment_num; }
    public int getShare_num() { return share_num; }
    public void setShare_num(int share_num) { this.share_num = share_num; }
    public String getShare_url() { return share_url; }
    public String getTrace_id() { return trace_id; }
    public String getUrl_click() { return url_click; }
    public String getUrl_title() { return url_title; }
    public List<TagBean> getTag_info() { return tag_info; }
    public List<MainImageBean> getList() { return list; }
    public void setList(List<MainImageBean> list) { this.list = list; }
    public AdResponseModel getAdBean() { return adBean; }
    public void setAdBean(AdResponseModel adBean) { this.adBean = adBean; }

    /**
     * Reads back in writeToParcel's order. A new field must go at the same place in both, or every
     * later field is read from the wrong bytes.
     */
    protected MainImageBean(Parcel in) {
        id = in.readString();
        image_id = in.readString();
        image_url = in.readString();
        loading_url = in.readString();
        type = in.readInt();
        title = in.readString();
        content = in.readString();
        cp_id = in.readString();
        cp_name = in.readString();
        like_num = in.readInt();
        is_like = in.readInt();
        collect_num = in.readInt();
        is_collect = in.readInt();
        comment_num = in.readInt();
        share_num = in.readInt();
        share_url = in.readString();
        trace_id = in.readString();
        url_click = in.readString();
        url_title = in.readString();
        // The tags and nested items are rebuilt through their own CREATORs, so TagBean's parcel
        // rules apply to each tag here.
        tag_info = in.createTypedArrayList(TagBean.CREATOR);
        list = in.createTypedArrayList(MainImageBean.CREATOR);
        type_name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(image_id);
        dest.writeString(image_url);
        dest.writeString(loading_url);
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(cp_id);
        dest.writeString(cp_name);
        dest.writeInt(like_num);
        dest.writeInt(is_like);
        dest.writeInt(collect_num);
        dest.writeInt(is_collect);
        dest.writeInt(comment_num);
        dest.writeInt(share_num);
        dest.writeString(share_url);
        dest.writeString(trace_id);
        dest.writeString(url_click);
        dest.writeString(url_title);
        dest.writeTypedList(tag_info);
        dest.writeTypedList(list);
        dest.writeString(type_name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The CREATOR that Parcel and createTypedArrayList use to rebuild items, nested group items
     * included.
     */
    public static final Creator<MainImageBean> CREATOR = new Creator<MainImageBean>() {
        @Override
        public MainImageBean createFromParcel(Parcel in) {
            return new MainImageBean(in);
        }

        @Override
        public MainImageBean[] newArray(int size) {
            return new MainImageBean[size];
        }
    };
}
