/*
 * Holds the full-image fragment and forwards each click to it, so the work and its state stay in
 * that fragment.
 */
package com.dalvenor.news.fragment;

import android.view.View;

/**
 * Full image: the button calls setAsWallpaper.
 */
class SetWallpaperClickListener implements View.OnClickListener {
    private final BigImageSeeFragment fragment;

    SetWallpaperClickListener(BigImageSeeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.setAsWallpaper();
    }
}
