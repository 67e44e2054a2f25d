/*
 * Puts a bitmap from the image loader into the profile screen's avatar view.
 */
package com.dalvenor.news.activity;

import android.graphics.Bitmap;

import com.dalvenor.news.util.ImageLoader;

/**
 * Shows the loaded avatar on the profile screen.
 */
class AvatarLoadListener implements ImageLoader.ImageCallback {
    private final UserUpdate activity;

    AvatarLoadListener(UserUpdate activity) {
        this.activity = activity;
    }

    @Override
    public void onImageLoaded(boolean finished, Object bitmap, String url) {
        // Runs only for a finished load with a bitmap; any other call leaves the current avatar in
        // place.
        if (finished && bitmap != null) activity.avatarView.setImageBitmap((Bitmap) bitmap);
    }
}
