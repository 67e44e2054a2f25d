package com.dalvenor.news.fragment;

import android.view.View;

/**
 * A tap on an album page that failed to load loads it again.
 */
class ReloadClickListener implements View.OnClickListener {
    private final ImageFragment fragment;

    ReloadClickListener(ImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.loaded && fragment.imageObject != null) fragment.loadImage(fragment.imageObject.getUrl());
    }
}
