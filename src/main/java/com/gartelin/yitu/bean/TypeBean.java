/*
 * A channel's id, name and parent id as public strings, passable between screens as a Parcelable.
 */
package com.gartelin.yitu.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A channel (image type) of the older lists. */
public class TypeBean implements Parcelable {
    public String typeId;
    public String typeName;
    public String typePid;

    public TypeBean() {
    }

    /**
     * Reads the three strings in the order writeToParcel writes them: typeId, typeName, typePid. A
     * new field must go at the same position in both.
     */
    protected TypeBean(Parcel in) {
        typeId = in.readString();
        typeName = in.readString();
        typePid = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(typeId);
        dest.writeString(typeName);
        dest.writeString(typePid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TypeBean> CREATOR = new Creator<TypeBean>() {
        @Override
        public TypeBean createFromParcel(Parcel in) {
            return new TypeBean(in);
        }

        @Override
        public TypeBean[] newArray(int size) {
            return new TypeBean[size];
        }
    };
}
