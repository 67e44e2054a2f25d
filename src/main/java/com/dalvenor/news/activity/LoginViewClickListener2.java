package com.dalvenor.news.activity;

import android.view.View;

/**
 * Login screen click: openRegister.
 */
class LoginViewClickListener2 implements View.OnClickListener {
    private final LoginActivity activity;

    LoginViewClickListener2(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openRegister();
    }
}
