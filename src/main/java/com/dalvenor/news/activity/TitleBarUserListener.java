package com.dalvenor.news.activity;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Shows the side menu's news on the screen's title: the user's avatar in place of the menu icon, and no badge
 * once the activities were seen.
 */
class TitleBarUserListener implements UserFragmentListener {
    private final BaseActivity activity;

    TitleBarUserListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAvatarLoaded(Bitmap avatar) {
        if (activity.avatarView == null || activity.menuIconView == null) return;
        if (avatar != null) activity.avatarView.setImageBitmap(avatar);
        activity.avatarView.setVisibility(avatar != null ? View.VISIBLE : View.GONE);
        activity.menuIconView.setVisibility(avatar != null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onActivityBadgeCleared() {
        if (activity instanceof MainActivity && ((MainActivity) activity).bottomIcon != null) {
            ((MainActivity) activity).bottomIcon.setVisibility(View.GONE);
        }
    }
}
