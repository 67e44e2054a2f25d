/*
 * Carries eight string values for one payment exchange, all as public mutable fields, and moves
 * them through an Android Parcel. writeToParcel and the Parcel constructor handle the fields in
 * the same declaration order, so a round trip restores each one. Parcel.writeString accepts null
 * and readString returns it as null, so unset fields survive the trip unchanged. toString prints
 * every field, Sign included.
 */
package com.ksyun.livesdk;

import android.os.Parcel;
import android.os.Parcelable;

public class KSYWXPayInfo implements Parcelable{

    public String AppId;
    public String PartnerId;
    public String PrepayId;
    public String Package;
    public String Noncestr;
    public String TimeStamp;
    public String Sign;
    public String TransactionId;


    @Override
    public String toString() {
        return "KSYWXPayInfo{" +
                "AppId='" + AppId + '\'' +
                ", PartnerId='" + PartnerId + '\'' +
                ", PrepayId='" + PrepayId + '\'' +
                ", Package='" + Package + '\'' +
                ", Noncestr='" + Noncestr + '\'' +
                ", TimeStamp='" + TimeStamp + '\'' +
                ", Sign='" + Sign + '\'' +
                ", TransactionId='" + TransactionId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here must match the Parcel constructor exactly, because strings are read back
        // positionally with no field tags.
        dest.writeString(this.AppId);
        dest.writeString(this.PartnerId);
        dest.writeString(this.PrepayId);
        dest.writeString(this.Package);
        dest.writeString(this.Noncestr);
        dest.writeString(this.TimeStamp);
        dest.writeString(this.Sign);
        dest.writeString(this.TransactionId);
    }

    /**
     * Leaves all eight fields null, and callers assign them directly.
     */
    public KSYWXPayInfo() {
    }

    /**
     * Reads in the same order as writeToParcel. If one field is added, moved or removed only here,
     * every later string lands in the wrong field.
     */
    protected KSYWXPayInfo(Parcel in) {
        this.AppId = in.readString();
        this.PartnerId = in.readString();
        this.PrepayId = in.readString();
        this.Package = in.readString();
        this.Noncestr = in.readString();
        this.TimeStamp = in.readString();
        this.Sign = in.readString();
        this.TransactionId = in.readString();
    }

    /**
     * Looked up by Android to rebuild KSYWXPayInfo objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<KSYWXPayInfo> CREATOR = new Parcelable.Creator<KSYWXPayInfo>() {
        @Override
        public KSYWXPayInfo createFromParcel(Parcel source) {
            return new KSYWXPayInfo(source);
        }

        @Override
        public KSYWXPayInfo[] newArray(int size) {
            return new KSYWXPayInfo[size];
        }
    };
}
