package com.dalvenor.news.fragment;

import android.graphics.Bitmap;

import com.dalvenor.news.util.ImageLoader;

/**
 * Shows the loaded avatar in the side menu and hands it to the menu's screen.
 */
class AvatarLoadCallback implements ImageLoader.ImageCallback {
    private final UserFragment fragment;

    AvatarLoadCallback(UserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onImageLoaded(boolean finished, Object bitmap, String url) {
        if (!finished || bitmap == null || fragment.avatarView == null) return;
        fragment.avatarView.setImageBitmap((Bitmap) bitmap);
        if (fragment.listener != null) fragment.listener.onAvatarLoaded((Bitmap) bitmap);
    }
}
