package com.ksyun.livesdk;

/**
 * 宿主调用直播插件IPCService的接口
 */
interface IKSYLiveInterface {

    void initLiveSdk(in KSYLiveConfig config, String token, in UserProfile userProfile, int isVisitor);

    void setKSYLiveSdkEventCallback(IKSYLiveEvent callback);

    void setToken(String token, in UserProfile userProfile);

    void clearToken();

    void setUserProfile(in UserProfile userProfile);

    KSYUserInfo getKsyUserInfo();

    void setShareResult(in KSYShareInfo shareInfo, int result, String video);

    void setSDKWxPayResult(int errCode, String errString);

    void setPayResult(in KSYPayInfo payInfo, int result, String video);

    void handlePushData(String data);

    void jumpToLiveRoom(in LiveRoomList liveRoomList, int index);

    void jumpToMainPage();

    void jumpToPage(String page, String param);

    void setQueryRoomInfoListCallback(IQueryRoomInfoList callback);

    void getRoomInfo(int queryType, int startIndex, int count, IQueryRoomInfoList callback);
}
