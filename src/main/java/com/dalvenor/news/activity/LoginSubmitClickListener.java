/*
 * Passes any click on a view it is set on to the login screen's onLoginClick, whichever view was
 * clicked.
 */
package com.dalvenor.news.activity;

import android.view.View;

/**
 * Login screen click: onLoginClick.
 */
class LoginSubmitClickListener implements View.OnClickListener {
    private final LoginActivity activity;

    LoginSubmitClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onLoginClick();
    }
}
