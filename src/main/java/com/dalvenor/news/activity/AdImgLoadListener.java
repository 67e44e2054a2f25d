package com.dalvenor.news.activity;

import com.dalvenor.news.util.ImageLoader;

/**
 * Hands the loaded image of the chosen splash ad to the splash.
 */
class AdImgLoadListener implements ImageLoader.ImageCallback {
    private final ScreenActivity activity;

    AdImgLoadListener(ScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageLoaded(boolean finished, Object bitmap, String url) {
        activity.onAdImageLoaded(finished, bitmap);
    }
}
