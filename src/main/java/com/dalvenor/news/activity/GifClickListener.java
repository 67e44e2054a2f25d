package com.dalvenor.news.activity;

import android.view.View;

import com.dalvenor.news.util.ActivityTransition;

/**
 * A click on the full image closes the screen.
 */
class GifClickListener implements View.OnClickListener {
    private final ImageBigSeeActivity activity;

    GifClickListener(ImageBigSeeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        ActivityTransition.close(activity);
    }
}
