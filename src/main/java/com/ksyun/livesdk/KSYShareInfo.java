/*
 * Holds the content of one share (title, text, page link, network image link, title link) together
 * with an integer channel code and an integer broadcast-moment code, and moves it through an
 * Android Parcel. The no-argument constructor stamps id with the current wall-clock milliseconds.
 * The Parcel constructor must read fields in exactly the order writeToParcel writes them, so any
 * field added to one must be added at the same position in the other. shareType and shareMoment
 * are plain ints, so nothing here checks that they hold one of the declared codes.
 */
package com.ksyun.livesdk;

import android.os.Parcel;
import android.os.Parcelable;

public class KSYShareInfo implements Parcelable {
    //SdkType分享位置
    public final static int SHARE_MOMENT_BEGIN = 0; //直播开始
    public final static int SHARE_MOMENT_LIVE = 1; //直播中
    public final static int SHARE_MOMENT_END = 2; //直播结束

    //SdkType分享渠道
    public final static int SHARE_TYPE_WECHAT_FRIEND = 3; //分享到微信好友
    public final static int SHARE_TYPE_WECHAT_MOMENT = 4; //分享到微信朋友圈

    /**
     * Result codes reuse 0 and 1, which equal SHARE_MOMENT_BEGIN and SHARE_MOMENT_LIVE
     * numerically, so a bare int only has meaning together with the field or callback it came
     * from.
     */
    public final static int REUSLT_SHARE_SUCCESS = 0;  //分享成功
    public final static int REUSLT_SHARE_CANCEL = -1; //分享取消
    public final static int REUSLT_SHARE_ERROR = 1; //分享错误

    public long id;
    private String title;
    private String text;
    private String url;
    private String imageUrl; //网络图片路径
    private String titleUrl;
    private int shareType;
    private int shareMoment;

    public KSYShareInfo(){
        // Two instances built in the same millisecond get the same id, so id is not unique per
        // object.
        id=System.currentTimeMillis();
    }

    /**
     * imageUrl is read before url, which differs from the field declaration order but matches
     * writeToParcel. Swapping either side alone would put each link into the other's field after a
     * round trip.
     */
    protected KSYShareInfo(Parcel in) {
        id = in.readLong();
        title = in.readString();
        text = in.readString();
        imageUrl=in.readString();
        url=in.readString();
        titleUrl=in.readString();
        shareType =in.readInt();
        shareMoment=in.readInt();
    }

    /**
     * Android's Parcelable unmarshalling looks up this public static CREATOR field to rebuild
     * instances and arrays.
     */
    public static final Creator<KSYShareInfo> CREATOR = new Creator<KSYShareInfo>() {
        @Override
        public KSYShareInfo createFromParcel(Parcel in) {
            return new KSYShareInfo(in);
        }

        @Override
        public KSYShareInfo[] newArray(int size) {
            return new KSYShareInfo[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public int getShareMoment() {
        return shareMoment;
    }

    public void setShareMoment(int shareMoment) {
        this.shareMoment = shareMoment;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(text);
        dest.writeString(imageUrl);
        dest.writeString(url);
        dest.writeString(titleUrl);
        dest.writeInt(shareType);
        dest.writeInt(shareMoment);
    }

    @Override
    public String toString() {
        return "KSYShareInfo{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", text='" + text + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", url='" + url + '\'' +
                ", titleUrl='" + titleUrl + '\'' +
                ", shareType=" + shareType +
                ", shareMoment=" + shareMoment +
                '}';
    }
}
