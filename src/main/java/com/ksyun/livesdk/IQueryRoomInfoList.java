package com.ksyun.livesdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * AIDL接口(手写)：插件把房间列表查询结果回调给宿主
 */
public interface IQueryRoomInfoList extends IInterface {

    void onQueryRoomInfo(int ret, String desc, LiveRoomList list) throws RemoteException;

    abstract class Stub extends Binder implements IQueryRoomInfoList {
        private static final String DESCRIPTOR = "com.ksyun.livesdk.IQueryRoomInfoList";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
