package com.dalvenor.news.activity;

import android.view.View;

/**
 * Taps on the album's pages: a tap shows or hides the bars over the photo; an album opened from an article's
 * image (types 1 and 2, bars hidden) closes instead.
 */
public class DetailListener {
    private final NewsDetailActivity activity;

    public DetailListener(NewsDetailActivity activity) {
        this.activity = activity;
    }

    public void onPhotoTap() {
        if (activity.activityType == 1 || activity.activityType == 2) {
            activity.goBack();
            return;
        }
        int visibility = activity.topBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        activity.topBar.setVisibility(visibility);
        activity.bottomBar.setVisibility(visibility);
    }
}
