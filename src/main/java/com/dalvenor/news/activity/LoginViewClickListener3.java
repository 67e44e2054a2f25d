package com.dalvenor.news.activity;

import android.view.View;

/**
 * Login screen click: onForgetPassword.
 */
class LoginViewClickListener3 implements View.OnClickListener {
    private final LoginActivity activity;

    LoginViewClickListener3(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onForgetPassword();
    }
}
