package com.ksyun.livesdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * AIDL接口(手写)：直播插件通知宿主的事件
 */
public interface IKSYLiveEvent extends IInterface {

    void requestLogin(int platform) throws RemoteException;

    void requestShare(KSYShareInfo shareInfo) throws RemoteException;

    void requestSdkWXPay(KSYWXPayInfo wxPayInfo) throws RemoteException;

    void requestPay(KSYPayInfo payInfo) throws RemoteException;

    void requestUserInfo() throws RemoteException;

    void onError(int code, String msg) throws RemoteException;

    abstract class Stub extends Binder implements IKSYLiveEvent {
        private static final String DESCRIPTOR = "com.ksyun.livesdk.IKSYLiveEvent";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
