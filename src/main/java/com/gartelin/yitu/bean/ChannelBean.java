/*
 * A channel's id and name, plus whether the user follows it, passable between screens as a
 * Parcelable. Of these, only follow has a setter.
 */
package com.gartelin.yitu.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A channel (category) of images. */
public class ChannelBean implements Parcelable {
    private String type_id;
    private String type_name;
    private boolean follow;

    public ChannelBean() {
    }

    public String getType_id() {
        return type_id;
    }

    public String getType_name() {
        return type_name;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them. follow travels as an int, 1
     * for true and 0 for false.
     */
    protected ChannelBean(Parcel in) {
        type_id = in.readString();
        type_name = in.readString();
        follow = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type_id);
        dest.writeString(type_name);
        dest.writeInt(follow ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild channels from a parcel, for example one passed in an Intent extra.
     */
    public static final Creator<ChannelBean> CREATOR = new Creator<ChannelBean>() {
        @Override
        public ChannelBean createFromParcel(Parcel in) {
            return new ChannelBean(in);
        }

        @Override
        public ChannelBean[] newArray(int size) {
            return new ChannelBean[size];
        }
    };
}
