/*
 * Forwards each click to the full-image fragment it holds and keeps no state of its own.
 */
package com.dalvenor.news.fragment;

import android.view.View;

/**
 * Full image: the button calls shareImage.
 */
class ShareClickListener implements View.OnClickListener {
    private final BigImageSeeFragment fragment;

    ShareClickListener(BigImageSeeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.shareImage();
    }
}
