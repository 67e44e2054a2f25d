/*
 * Passes each click straight to startWeiboLogin of the LoginActivity given at construction; the
 * listener keeps no other state.
 */
package com.dalvenor.news.activity;

import android.view.View;

/**
 * Login screen click: startWeiboLogin.
 */
class WeiboLoginClickListener implements View.OnClickListener {
    private final LoginActivity activity;

    WeiboLoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startWeiboLogin();
    }
}
