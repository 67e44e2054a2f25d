/*
 * Parcelable holder of a user's userName, protrait and userSex, handed between components. CREATOR
 * is the factory Android uses to rebuild it from a Parcel.
 */
package com.ksyun.livesdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 宿主app用户的昵称、头像、性别，传给直播插件，也以json保存在SharedPreferences中
 */
public class UserProfile implements Parcelable {
    public String userName;
    public String protrait;
    public int userSex;

    public UserProfile() {
    }

    protected UserProfile(Parcel in) {
        // Fields must be read in the order writeToParcel writes them (name, protrait, sex);
        // changing one order without the other mixes the values up.
        userName = in.readString();
        protrait = in.readString();
        userSex = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userName);
        dest.writeString(protrait);
        dest.writeInt(userSex);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserProfile> CREATOR = new Creator<UserProfile>() {
        @Override
        public UserProfile createFromParcel(Parcel in) {
            return new UserProfile(in);
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };
}
