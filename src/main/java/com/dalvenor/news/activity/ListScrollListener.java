/*
 * Tracks how far into the article the user has scrolled, keeping scrollCount as the highest count
 * of rows seen, capped at the number of images, and hides the keyboard once a scroll starts.
 */
package com.dalvenor.news.activity;

import android.widget.AbsListView;

/**
 * Scrolling the article: the images scrolled into view count as seen; a scroll hides the keyboard.
 */
class ListScrollListener implements AbsListView.OnScrollListener {
    private final NewsDetailVerticalActivity activity;

    ListScrollListener(NewsDetailVerticalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != SCROLL_STATE_IDLE) NewsDetailVerticalActivity.hideKeyboard(activity, activity.commentInput);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (activity.imageObjects == null) return;
        // With 3 rows shown from row 5 and 6 images, seen is min(8, 6) = 6; the max below keeps a
        // scroll back up from lowering it.
        int seen = Math.min(firstVisibleItem + visibleItemCount, activity.imageObjects.size());
        activity.scrollCount = Math.max(activity.scrollCount, seen);
    }
}
