/*
 * Hands every click straight to LoginActivity.startQqLogin, whatever view was clicked.
 */
package com.dalvenor.news.activity;

import android.view.View;

/**
 * Login screen click: startQqLogin.
 */
class QqLoginClickListener implements View.OnClickListener {
    private final LoginActivity activity;

    QqLoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startQqLogin();
    }
}
