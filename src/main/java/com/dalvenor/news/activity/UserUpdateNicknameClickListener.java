package com.dalvenor.news.activity;

import android.view.View;

/**
 * Profile row click (nickname): handled by the profile screen.
 */
class UserUpdateNicknameClickListener implements View.OnClickListener {
    private final UserUpdate activity;

    UserUpdateNicknameClickListener(UserUpdate activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handleClick(v);
    }
}
