package com.dalvenor.news.activity;

import android.view.View;

/**
 * Full image: the button calls setAsWallpaper.
 */
class ImageBigSeeViewClickListener1 implements View.OnClickListener {
    private final ImageBigSeeActivity activity;

    ImageBigSeeViewClickListener1(ImageBigSeeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setAsWallpaper();
    }
}
