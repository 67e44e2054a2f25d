package com.dalvenor.news.activity;

import com.dalvenor.news.util.ImageLoader;

/**
 * Hands a loaded default start image to the splash with its url.
 */
class DefaultImgLoadListener implements ImageLoader.ImageCallback {
    private final ScreenActivity activity;
    private final String url;

    DefaultImgLoadListener(ScreenActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onImageLoaded(boolean finished, Object bitmap, String loadedUrl) {
        activity.onAdImageLoaded(finished, bitmap, url);
    }
}
