package com.ksyun.livesdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * AIDL接口(手写)：宿主调用直播插件IPCService的接口
 */
public interface IKSYLiveInterface extends IInterface {

    void initLiveSdk(KSYLiveConfig config, String token, UserProfile userProfile, int isVisitor) throws RemoteException;

    void setKSYLiveSdkEventCallback(IKSYLiveEvent callback) throws RemoteException;

    void setToken(String token, UserProfile userProfile) throws RemoteException;

    void clearToken() throws RemoteException;

    void setUserProfile(UserProfile userProfile) throws RemoteException;

    KSYUserInfo getKsyUserInfo() throws RemoteException;

    void setShareResult(KSYShareInfo shareInfo, int result, String video) throws RemoteException;

    void setSDKWxPayResult(int errCode, String errString) throws RemoteException;

    void setPayResult(KSYPayInfo payInfo, int result, String video) throws RemoteException;

    void handlePushData(String data) throws RemoteException;

    void jumpToLiveRoom(LiveRoomList liveRoomList, int index) throws RemoteException;

    void jumpToMainPage() throws RemoteException;

    void jumpToPage(String page, String param) throws RemoteException;

    void setQueryRoomInfoListCallback(IQueryRoomInfoList callback) throws RemoteException;

    void getRoomInfo(int queryType, int startIndex, int count, IQueryRoomInfoList callback) throws RemoteException;

    abstract class Stub extends Binder implements IKSYLiveInterface {
        private static final String DESCRIPTOR = "com.ksyun.livesdk.IKSYLiveInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** Only a binder of this process is supported: there is no proxy for a remote one. */
        public static IKSYLiveInterface asInterface(IBinder obj) {
            return obj == null ? null : (IKSYLiveInterface) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
