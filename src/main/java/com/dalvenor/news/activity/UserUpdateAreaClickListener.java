package com.dalvenor.news.activity;

import android.view.View;

/**
 * Profile row click (area): handled by the profile screen.
 */
class UserUpdateAreaClickListener implements View.OnClickListener {
    private final UserUpdate activity;

    UserUpdateAreaClickListener(UserUpdate activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handleClick(v);
    }
}
