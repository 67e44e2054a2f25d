package com.dalvenor.news.activity;

import android.graphics.Bitmap;

/**
 * What the side menu tells its screen: the user's avatar (null: none) and that the new-activity badge was seen.
 */
public interface UserFragmentListener {
    void onAvatarLoaded(Bitmap avatar);

    void onActivityBadgeCleared();
}
