/*
 * Parcelable holder for one cp's id, name, logo URL, description and follow flag, so it can be
 * passed between components in a Parcel. CREATOR rebuilds instances through the Parcel
 * constructor, which reads the fields back one by one.
 */
package com.gartelin.yitu.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * cp信息
 */

public class CpBean implements Parcelable {
    public String cpId;
    public String cpName;
    public String cpLogoUrl;
    public String cpDesc;
    public int isFollowed;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the reads in CpBean(Parcel); a field added on one side
        // must be added on the other, or values land in the wrong fields.
        dest.writeString(this.cpId);
        dest.writeString(this.cpName);
        dest.writeString(this.cpLogoUrl);
        dest.writeString(this.cpDesc);
        dest.writeInt(this.isFollowed);
    }

    public CpBean() {
    }

    public String getCp_id() {
        return cpId;
    }

    protected CpBean(Parcel in) {
        this.cpId = in.readString();
        this.cpName = in.readString();
        this.cpLogoUrl = in.readString();
        this.cpDesc = in.readString();
        this.isFollowed = in.readInt();
    }

    public static final Creator<CpBean> CREATOR = new Creator<CpBean>() {
        @Override
        public CpBean createFromParcel(Parcel source) {
            return new CpBean(source);
        }

        @Override
        public CpBean[] newArray(int size) {
            return new CpBean[size];
        }
    };
}
