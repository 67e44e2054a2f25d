package com.dalvenor.news.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Third-party sign-in (Weibo, login type 1; QQ, login type 2). Plain stand-in: the sign-in
 * SDKs are not part of this build, so a sign-in that is started authorizes this device's account on that
 * platform (an account id made on the first sign-in there and kept for the installation, a fresh token each
 * time) and tells the listener on the main thread.
 */
public class ThirdPartyLoginHelper {

    public interface Listener {
        void onAuthorized(int loginType, String token, String microId, String nickname);

        void onAuthFailed(String message);
    }

    public boolean weiboAuthActive, qqAuthActive;
    private final Activity activity;
    private final Listener listener;

    public ThirdPartyLoginHelper(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void startWeiboAuth() {
        weiboAuthActive = true;
        authorize(1, "wb", "微博用户");
    }

    public void startQqAuth() {
        qqAuthActive = true;
        authorize(2, "qq", "QQ用户");
    }

    public void onWeiboAuthResult(int requestCode, int resultCode, Intent data) {
        weiboAuthActive = false;
    }

    public void onQqAuthResult(int requestCode, int resultCode, Intent data) {
        qqAuthActive = false;
    }

    private void authorize(final int loginType, final String platform, final String name) {
        final String account = account(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                weiboAuthActive = qqAuthActive = false;
                listener.onAuthorized(loginType, UUID.randomUUID().toString(), account, name + account.substring(2, 6));
            }
        });
    }

    /** This installation's account on a platform: made on its first sign-in there, then kept. */
    private String account(String platform) {
        String account = PreferenceUtil.getInstance(activity).getString("account_" + platform, "");
        if (account.isEmpty()) {
            account = platform + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            PreferenceUtil.getInstance(activity).putString("account_" + platform, account);
        }
        return account;
    }
}
