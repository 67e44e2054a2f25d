/*
 * A tag's id and name, plus layout values and a followed flag set on the client. It is parceled
 * with the id, the name and the three layout ints. followed and the public id and name are not in
 * the parcel, so a copy rebuilt from a Parcel has followed false and id and name null.
 */
package com.gartelin.yitu.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A tag of an image; the margins and width place its chip in the detail page's tag row (set on the client). */
public class TagBean implements Parcelable {
    private String tag_id;
    private String tag_name;
    /**
     * Transient, so Java serialisation and JSON tools that skip transient fields leave them out.
     * They are still written to the parcel, so chip positions survive being passed between
     * screens.
     */
    private transient int marginLeft, marginTop, itemWidth;
    /**
     * Transient and not parceled, so it lives only on the instance it was set on.
     */
    private transient boolean followed;
    /** The same tag in the newer requests' shape (asset types.json). */
    public String id, name;

    public TagBean() {
    }

    public String getTag_id() {
        return tag_id;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    /**
     * Reads in writeToParcel's order: the two strings, then marginLeft, marginTop and itemWidth.
     */
    protected TagBean(Parcel in) {
        tag_id = in.readString();
        tag_name = in.readString();
        marginLeft = in.readInt();
        marginTop = in.readInt();
        itemWidth = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tag_id);
        dest.writeString(tag_name);
        dest.writeInt(marginLeft);
        dest.writeInt(marginTop);
        dest.writeInt(itemWidth);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TagBean> CREATOR = new Creator<TagBean>() {
        @Override
        public TagBean createFromParcel(Parcel in) {
            return new TagBean(in);
        }

        @Override
        public TagBean[] newArray(int size) {
            return new TagBean[size];
        }
    };
}
