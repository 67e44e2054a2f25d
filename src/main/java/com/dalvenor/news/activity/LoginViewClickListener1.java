package com.dalvenor.news.activity;

import android.view.View;

/**
 * Login screen click: onLoginClick.
 */
class LoginViewClickListener1 implements View.OnClickListener {
    private final LoginActivity activity;

    LoginViewClickListener1(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onLoginClick();
    }
}
