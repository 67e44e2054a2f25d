/*
 * Parcelable holder for an update's integer version code, version name, download address and
 * description, read and written through plain getters and setters. Parceling writes and reads the
 * four fields in one fixed order, and CREATOR rebuilds instances from a Parcel through the
 * protected constructor.
 */
package com.gartelin.yitu.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 版本号信息
 */

public class UpdateBean implements Parcelable {

    private int hk_vc; //int版本号
    private String hk_vn; //String版本名称
    private String hk_dl; //下载地址
    private String hk_desc; //描述

    public int getHk_vc() {
        return hk_vc;
    }

    public void setHk_vc(int hk_vc) {
        this.hk_vc = hk_vc;
    }

    public String getHk_vn() {
        return hk_vn;
    }

    public void setHk_vn(String hk_vn) {
        this.hk_vn = hk_vn;
    }

    public String getHk_dl() {
        return hk_dl;
    }

    public void setHk_dl(String hk_dl) {
        this.hk_dl = hk_dl;
    }

    public String getHk_desc() {
        return hk_desc;
    }

    public void setHk_desc(String hk_desc) {
        this.hk_desc = hk_desc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order (code, name, download address, description) must stay the same as in
        // UpdateBean(Parcel), or values are read into the wrong fields.
        dest.writeInt(this.hk_vc);
        dest.writeString(this.hk_vn);
        dest.writeString(this.hk_dl);
        dest.writeString(this.hk_desc);
    }

    public UpdateBean() {
    }

    protected UpdateBean(Parcel in) {
        this.hk_vc = in.readInt();
        this.hk_vn = in.readString();
        this.hk_dl = in.readString();
        this.hk_desc = in.readString();
    }

    /**
     * Parcel uses this to recreate UpdateBean objects; newArray returns an array of the given size
     * with every slot null.
     */
    public static final Parcelable.Creator<UpdateBean> CREATOR = new Parcelable.Creator<UpdateBean>() {
        @Override
        public UpdateBean createFromParcel(Parcel source) {
            return new UpdateBean(source);
        }

        @Override
        public UpdateBean[] newArray(int size) {
            return new UpdateBean[size];
        }
    };
}
