package com.dalvenor.news.activity;

import android.view.View;

/**
 * Login screen click: startThirdPartyLogin.
 */
class LoginViewClickListener5 implements View.OnClickListener {
    private final LoginActivity activity;

    LoginViewClickListener5(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startThirdPartyLogin();
    }
}
