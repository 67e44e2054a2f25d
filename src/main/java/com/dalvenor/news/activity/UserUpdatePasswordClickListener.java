package com.dalvenor.news.activity;

import android.view.View;

/**
 * Profile row click (password): handled by the profile screen.
 */
class UserUpdatePasswordClickListener implements View.OnClickListener {
    private final UserUpdate activity;

    UserUpdatePasswordClickListener(UserUpdate activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handleClick(v);
    }
}
