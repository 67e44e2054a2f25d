/*
 * Sets the ad page's views and its loaded flag from the result of the album's ad image load.
 * AdReloadClickListener reads that flag to decide whether a tap loads the image again.
 */
package com.dalvenor.news.fragment;

import android.view.View;

import com.dalvenor.news.util.ImageLoader;

/**
 * The album's ad image loaded (it shows) or failed (the error shows; a tap loads again).
 */
class AdImageLoadCallback implements ImageLoader.ImageCallback {
    private final NewsDetailLastADFragment fragment;

    AdImageLoadCallback(NewsDetailLastADFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onImageLoaded(boolean finished, Object bitmap, String url) {
        // A finished load that returns no bitmap counts as a failure.
        fragment.loaded = finished && bitmap != null;
        fragment.loadingView.setVisibility(View.GONE);
        if (fragment.loaded) {
            fragment.layout.setVisibility(View.GONE);
            fragment.imageView.setVisibility(View.VISIBLE);
        } else {
            fragment.hintText.setText("广告加载失败，点击重新加载");
            fragment.hintText.setVisibility(View.VISIBLE);
        }
    }
}
