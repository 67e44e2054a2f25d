package com.dalvenor.news.activity;

import android.view.View;

/**
 * Login screen click: showWeChatUnsupported.
 */
class LoginViewClickListener4 implements View.OnClickListener {
    private final LoginActivity activity;

    LoginViewClickListener4(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showWeChatUnsupported();
    }
}
