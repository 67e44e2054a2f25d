package com.dalvenor.news.activity;

import android.view.View;

/**
 * Profile row click (phone): handled by the profile screen.
 */
class UserUpdatePhoneClickListener implements View.OnClickListener {
    private final UserUpdate activity;

    UserUpdatePhoneClickListener(UserUpdate activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handleClick(v);
    }
}
