/*
 * Carries one payment's details across processes as a Parcelable. A new instance is stamped with
 * its creation time as id, and the remaining public fields are filled in by the caller.
 */
package com.ksyun.livesdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支付信息的数据类
 */

public class KSYPayInfo implements Parcelable {

    /**
     * The no-argument constructor sets this to the current time in milliseconds. The Parcel
     * constructor restores the sender's value instead.
     */
    public long id;
    public String Sign;
    public String TransactionId; // 交易流水
    public int FeeAmount; // 总金额
    public int VirtualAmount; // 虚拟金额
    public int Timestamp;

    public KSYPayInfo(){
        id = System.currentTimeMillis();
    }

    /**
     * Must read the fields in the same order writeToParcel writes them, or later fields get the
     * wrong values.
     */
    protected KSYPayInfo(Parcel in) {
        id = in.readLong();
        Sign = in.readString();
        TransactionId = in.readString();
        FeeAmount = in.readInt();
        VirtualAmount = in.readInt();
        Timestamp = in.readInt();
    }

    public static final int TRADE_WAY_WEIXIN = 1;
    public static final int TRADE_WAY_ALIPAY = 2;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(Sign);
        dest.writeString(TransactionId);
        dest.writeInt(FeeAmount);
        dest.writeInt(VirtualAmount);
        dest.writeInt(Timestamp);
    }

    public static final Parcelable.Creator<KSYPayInfo> CREATOR = new Parcelable.Creator<KSYPayInfo>() {
        @Override
        public KSYPayInfo createFromParcel(Parcel in) {
            return new KSYPayInfo(in);
        }

        @Override
        public KSYPayInfo[] newArray(int size) {
            return new KSYPayInfo[size];
        }
    };
}
