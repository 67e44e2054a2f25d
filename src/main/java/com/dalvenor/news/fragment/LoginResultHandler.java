package com.dalvenor.news.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Reply to the side menu's automatic login: the user stored by the login is shown.
 */
class LoginResultHandler extends Handler {
    private final UserFragment fragment;

    LoginResultHandler(UserFragment fragment) {
        super(Looper.getMainLooper());
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.arg1 == 1 && fragment.isAdded()) fragment.loadUserInfo();
    }
}
