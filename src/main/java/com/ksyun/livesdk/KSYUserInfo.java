/*
 * Plain user-profile record with public mutable fields that Android passes between components via
 * Parcel. writeToParcel and the Parcel constructor walk the same 26 fields in the same order.
 * Booleans travel as one byte each, with 1 for true and 0 for false. Any new field needs a write
 * and a read inserted at matching positions, or every later field is read from the wrong bytes.
 * toString prints every field, for logging.
 */
package com.ksyun.livesdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户信息.
 */
public class KSYUserInfo implements Parcelable {

    public int userId;
    public String userName;
    public String avatarUrl;
    public int userSex;
    public boolean isAnchor;
    public int anchorRoomId;
    public int yunpiaoNum;
    public int concernNum;
    public int concernedNum;
    public int historyPlayNum;
    public int userPos;
    public String userAbstract;
    public int level;
    public int userMoney;
    public String userThumbnail;
    public int userDiamond;
    public int userCharm;
    public int userExperience;
    public int userInvest;
    public String userStar;
    public String userCity;
    public String userBathdate;
    public String coverImageUrl;
    public boolean IsOfficial;
    public int userAge;
    /**
     * isVip is an int, not a boolean, and goes through writeInt and readInt rather than the byte
     * encoding used for isAnchor and IsOfficial.
     */
    public int isVip;

    /**
     * Leaves every int at 0, every String at null and both booleans false until the caller fills
     * the public fields.
     */
    public KSYUserInfo(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Sequence: id and name strings, then the counters, then the profile strings, then
        // IsOfficial, userAge and isVip. The Parcel constructor below depends on this exact order.
        dest.writeInt(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.avatarUrl);
        dest.writeInt(this.userSex);
        // Parcel has no direct boolean write in this code path, so true is stored as byte 1 and
        // false as 0.
        dest.writeByte(this.isAnchor ? (byte) 1 : (byte) 0);
        dest.writeInt(this.anchorRoomId);
        dest.writeInt(this.yunpiaoNum);
        dest.writeInt(this.concernNum);
        dest.writeInt(this.concernedNum);
        dest.writeInt(this.historyPlayNum);
        dest.writeInt(this.userPos);
        dest.writeString(this.userAbstract);
        dest.writeInt(this.level);
        dest.writeInt(this.userMoney);
        dest.writeString(this.userThumbnail);
        dest.writeInt(this.userDiamond);
        dest.writeInt(this.userCharm);
        dest.writeInt(this.userExperience);
        dest.writeInt(this.userInvest);
        dest.writeString(this.userStar);
        dest.writeString(this.userCity);
        dest.writeString(this.userBathdate);
        dest.writeString(this.coverImageUrl);
        // Same encoding as isAnchor written the other way round: false gives 0 and true gives 1.
        dest.writeByte(this.IsOfficial==false?(byte)0:(byte)1);
        dest.writeInt(this.userAge);
        dest.writeInt(this.isVip);
    }

    /**
     * Mirror of writeToParcel. Each read consumes the next value, so reading one field out of
     * order shifts all the ones after it.
     */
    protected KSYUserInfo(Parcel in) {
        this.userId = in.readInt();
        this.userName = in.readString();
        this.avatarUrl = in.readString();
        this.userSex = in.readInt();
        // Any nonzero byte reads back as true, so only 0 means false.
        this.isAnchor = in.readByte() != 0;
        this.anchorRoomId = in.readInt();
        this.yunpiaoNum = in.readInt();
        this.concernNum = in.readInt();
        this.concernedNum = in.readInt();
        this.historyPlayNum = in.readInt();
        this.userPos = in.readInt();
        this.userAbstract = in.readString();
        this.level = in.readInt();
        this.userMoney = in.readInt();
        this.userThumbnail = in.readString();
        this.userDiamond = in.readInt();
        this.userCharm = in.readInt();
        this.userExperience = in.readInt();
        this.userInvest = in.readInt();
        this.userStar = in.readString();
        this.userCity = in.readString();
        this.userBathdate = in.readString();
        this.coverImageUrl = in.readString();
        // Same decoding as isAnchor: 0 gives false and anything else gives true.
        this.IsOfficial = in.readByte()==0?false:true;
        this.userAge = in.readInt();
        this.isVip = in.readInt();
    }

    /**
     * Looked up by Android when unmarshalling KSYUserInfo objects or arrays from a Parcel.
     */
    public static final Creator<KSYUserInfo> CREATOR = new Creator<KSYUserInfo>() {
        @Override
        public KSYUserInfo createFromParcel(Parcel source) {
            return new KSYUserInfo(source);
        }

        @Override
        public KSYUserInfo[] newArray(int size) {
            return new KSYUserInfo[size];
        }
    };

    @Override
    public String toString() {
        return "KSYUserInfo{" +
                "userId=" + userId +
                ", userName='" + userName + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", userSex=" + userSex +
                ", isAnchor=" + isAnchor +
                ", anchorRoomId=" + anchorRoomId +
                ", yunpiaoNum=" + yunpiaoNum +
                ", concernNum=" + concernNum +
                ", concernedNum=" + concernedNum +
                ", historyPlayNum=" + historyPlayNum +
                ", userPos=" + userPos +
                ", userAbstract='" + userAbstract + '\'' +
                ", level=" + level +
                ", userMoney=" + userMoney +
                ", userThumbnail='" + userThumbnail + '\'' +
                ", userDiamond=" + userDiamond +
                ", userCharm=" + userCharm +
                ", userExperience=" + userExperience +
                ", userInvest=" + userInvest +
                ", userStar='" + userStar + '\'' +
                ", userCity='" + userCity + '\'' +
                ", userBathdate='" + userBathdate + '\'' +
                ", coverImageUrl='" + coverImageUrl + '\'' +
                ", IsOfficial=" + IsOfficial +
                ", userAge=" + userAge +
                ", isVip=" + isVip +
                '}';
    }
}
