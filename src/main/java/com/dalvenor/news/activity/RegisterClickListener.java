/*
 * Sends every click to LoginActivity.openRegister, whatever the clicked view.
 */
package com.dalvenor.news.activity;

import android.view.View;

/**
 * Login screen click: openRegister.
 */
class RegisterClickListener implements View.OnClickListener {
    private final LoginActivity activity;

    RegisterClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openRegister();
    }
}
