package com.dalvenor.news.activity;

import android.view.View;

/**
 * Full image: the button calls shareImage.
 */
class ImageBigSeeViewClickListener2 implements View.OnClickListener {
    private final ImageBigSeeActivity activity;

    ImageBigSeeViewClickListener2(ImageBigSeeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.shareImage();
    }
}
