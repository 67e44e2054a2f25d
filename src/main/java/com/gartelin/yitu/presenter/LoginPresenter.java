package com.gartelin.yitu.presenter;

import android.app.Activity;

import com.gartelin.yitu.ui.view.LoginView;
import com.umeng.socialize.bean.SHARE_MEDIA;

/** Presenter of the login screen. Written with the account work; until then it does nothing. */
public class LoginPresenter {
    protected final LoginView view;

    public LoginPresenter(LoginView view) {
        this.view = view;
    }

    public void login(String phone, String password) {
    }

    public void thirdPartyLogin(Activity activity, SHARE_MEDIA platform) {
    }

    public void destroy() {
    }
}
