package com.dalvenor.news.fragment;

import android.view.View;

import com.dalvenor.news.net.GifImageLoader;

/**
 * A GIF of an album page or of the full image screen loaded (it plays; the full image keeps the file for
 * sharing) or failed (the error shows).
 */
class GifLoadCallback implements GifImageLoader.GifCallback {
    private ImageFragment page;
    private BigImageSeeFragment fullImage;

    GifLoadCallback(ImageFragment page) {
        this.page = page;
    }

    GifLoadCallback(BigImageSeeFragment fullImage) {
        this.fullImage = fullImage;
    }

    @Override
    public void onGifLoaded(boolean ok, String path) {
        if (page != null) {
            page.loaded = ok;
            page.loadingIcon.setVisibility(View.GONE);
            if (ok) {
                page.reloadLayout.setVisibility(View.GONE);
                page.gifView.setVisibility(View.VISIBLE);
            } else {
                page.placeholderText.setText("图片加载失败，点击重新加载");
                page.placeholderText.setVisibility(View.VISIBLE);
            }
            return;
        }
        fullImage.loaded = ok;
        fullImage.loadingView.setVisibility(View.GONE);
        if (ok) {
            fullImage.filePath = path;
            fullImage.loadingLayout.setVisibility(View.GONE);
            fullImage.gifView.setVisibility(View.VISIBLE);
        } else {
            fullImage.statusText.setText("图片加载失败");
            fullImage.statusText.setVisibility(View.VISIBLE);
        }
    }
}
