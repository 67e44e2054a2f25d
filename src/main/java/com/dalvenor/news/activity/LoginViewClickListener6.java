package com.dalvenor.news.activity;

import android.view.View;

/**
 * Login screen click: stopThirdPartyLogin.
 */
class LoginViewClickListener6 implements View.OnClickListener {
    private final LoginActivity activity;

    LoginViewClickListener6(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.stopThirdPartyLogin();
    }
}
