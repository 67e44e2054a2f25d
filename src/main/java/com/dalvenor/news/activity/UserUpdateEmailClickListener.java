package com.dalvenor.news.activity;

import android.view.View;

/**
 * Profile row click (email): handled by the profile screen.
 */
class UserUpdateEmailClickListener implements View.OnClickListener {
    private final UserUpdate activity;

    UserUpdateEmailClickListener(UserUpdate activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handleClick(v);
    }
}
