/*
 * Routes a tap on the full image screen's share button to the activity's shareImage and holds
 * nothing else.
 */
package com.dalvenor.news.activity;

import android.view.View;

/**
 * Full image: the button calls shareImage.
 */
class ShareImageClickListener implements View.OnClickListener {
    private final ImageBigSeeActivity activity;

    ShareImageClickListener(ImageBigSeeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.shareImage();
    }
}
