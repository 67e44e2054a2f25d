package com.dalvenor.news.activity;

import android.view.View;

import com.dalvenor.news.util.ActivityTransition;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * A tap on the full image (the zoomable view takes touches itself) closes the screen.
 */
class PhotoStateListener implements PhotoViewAttacher.OnViewTapListener {
    private final ImageBigSeeActivity activity;

    PhotoStateListener(ImageBigSeeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        activity.finish();
        ActivityTransition.close(activity);
    }
}
