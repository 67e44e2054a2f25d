/*
 * Answers this login screen click with the activity's showWeChatUnsupported and starts no sign-in
 * itself.
 */
package com.dalvenor.news.activity;

import android.view.View;

/**
 * Login screen click: showWeChatUnsupported.
 */
class WeChatLoginClickListener implements View.OnClickListener {
    private final LoginActivity activity;

    WeChatLoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showWeChatUnsupported();
    }
}
