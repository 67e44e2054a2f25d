package com.dalvenor.news.fragment;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * A tap on an album page's photo goes to the album's listener.
 */
class PhotoTapListener implements PhotoViewAttacher.OnViewTapListener {
    private final ImageFragment fragment;

    PhotoTapListener(ImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        if (fragment.listener != null) fragment.listener.onPhotoTap();
    }
}
