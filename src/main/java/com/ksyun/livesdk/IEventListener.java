/*
 * Callbacks the host app implements so the live module can request login, share, pay and user
 * info, and report errors.
 */
package com.ksyun.livesdk;

/**
 * 宿主app实现的事件监听器：直播插件请求登录、分享、支付、用户信息，或报告错误
 */
public interface IEventListener {
    void requestLogin(int platform);

    void requestShare(KSYShareInfo shareInfo);

    void requestPay(KSYPayInfo payInfo);

    void requestUserInfo();

    void onError(int code, String msg);
}
