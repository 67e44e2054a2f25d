package com.dalvenor.news.fragment;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * A tap on the full image (the zoomable view takes touches itself) closes the screen.
 */
class PhotoViewStateListener implements PhotoViewAttacher.OnViewTapListener {
    private final BigImageSeeFragment fragment;

    PhotoViewStateListener(BigImageSeeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        if (fragment.getActivity() != null) fragment.getActivity().finish();
    }
}
