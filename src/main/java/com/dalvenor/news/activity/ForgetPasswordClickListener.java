/*
 * Forwards any click on the view it is set on to LoginActivity.onForgetPassword, ignoring the view
 * passed in.
 */
package com.dalvenor.news.activity;

import android.view.View;

/**
 * Login screen click: onForgetPassword.
 */
class ForgetPasswordClickListener implements View.OnClickListener {
    private final LoginActivity activity;

    ForgetPasswordClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onForgetPassword();
    }
}
