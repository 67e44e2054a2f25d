/*
 * Hands a tap on the full image screen's wallpaper button to the activity's setAsWallpaper,
 * keeping no state of its own.
 */
package com.dalvenor.news.activity;

import android.view.View;

/**
 * Full image: the button calls setAsWallpaper.
 */
class SetWallpaperClickListener implements View.OnClickListener {
    private final ImageBigSeeActivity activity;

    SetWallpaperClickListener(ImageBigSeeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setAsWallpaper();
    }
}
