/*
 * Receives a third-party sign-in result. On success it copies the login type, token, id and
 * nickname into the login screen's user info and then logs in with device data; on failure it
 * shows the given message.
 */
package com.dalvenor.news.activity;

import android.widget.Toast;

import com.dalvenor.news.util.ThirdPartyLoginHelper;
import com.dalvenor.news.util.ToastHelper;

/**
 * Result of a third-party sign-in: its token logs the user in with the device's identities.
 */
class ThirdPartyLoginCallback implements ThirdPartyLoginHelper.Listener {
    private final LoginActivity activity;

    ThirdPartyLoginCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAuthorized(int loginType, String token, String microId, String nickname) {
        activity.userInfo.setLoginType(loginType);
        activity.userInfo.setToken(token);
        activity.userInfo.setMicroid(microId);
        activity.userInfo.setNickname(nickname);
        // Runs only after all four fields are filled in.
        activity.loginWithDeviceInfo();
    }

    @Override
    public void onAuthFailed(String message) {
        new ToastHelper(activity).show(Toast.LENGTH_SHORT, message);
    }
}
