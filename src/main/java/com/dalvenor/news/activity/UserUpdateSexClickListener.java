package com.dalvenor.news.activity;

import android.view.View;

/**
 * Profile row click (sex): handled by the profile screen.
 */
class UserUpdateSexClickListener implements View.OnClickListener {
    private final UserUpdate activity;

    UserUpdateSexClickListener(UserUpdate activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handleClick(v);
    }
}
