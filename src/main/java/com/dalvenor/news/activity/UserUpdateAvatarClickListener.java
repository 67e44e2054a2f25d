package com.dalvenor.news.activity;

import android.view.View;

/**
 * Profile row click (avatar): handled by the profile screen.
 */
class UserUpdateAvatarClickListener implements View.OnClickListener {
    private final UserUpdate activity;

    UserUpdateAvatarClickListener(UserUpdate activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handleClick(v);
    }
}
