package com.dalvenor.news.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Third-party sign-in (primary: Weibo, secondary: QQ). The sign-in SDKs are not part of this build, so a sign-in
 * that is started reports that it is not available.
 */
public class ThirdPartyLoginHelper {

    public interface Listener {
        void onAuthorized(int loginType, String token, String microId, String nickname);

        void onAuthFailed(String message);
    }

    public boolean primaryAuthActive, secondaryAuthActive;
    private final Listener listener;

    public ThirdPartyLoginHelper(Activity activity, Listener listener) {
        this.listener = listener;
    }

    public void startPrimaryAuth() {
        listener.onAuthFailed("暂不支持微博登录");
    }

    public void startSecondaryAuth() {
        listener.onAuthFailed("暂不支持QQ登录");
    }

    public void onPrimaryAuthResult(int requestCode, int resultCode, Intent data) {
        primaryAuthActive = false;
    }

    public void onSecondaryAuthResult(int requestCode, int resultCode, Intent data) {
        secondaryAuthActive = false;
    }
}
