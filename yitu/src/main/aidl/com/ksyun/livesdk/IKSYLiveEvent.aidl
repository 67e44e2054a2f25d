package com.ksyun.livesdk;

/**
 * 直播插件通知宿主的事件
 */
interface IKSYLiveEvent {

    void requestLogin(int platform);

    void requestShare(in KSYShareInfo shareInfo);

    void requestSdkWXPay(in KSYWXPayInfo wxPayInfo);

    void requestPay(in KSYPayInfo payInfo);

    void requestUserInfo();

    void onError(int code, String msg);
}
