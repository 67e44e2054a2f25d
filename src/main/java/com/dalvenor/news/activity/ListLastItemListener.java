package com.dalvenor.news.activity;

import com.handmark.pulltorefresh.extras.viewpager.PullToRefreshBase;

/**
 * The article's end came into view: all its images count as seen.
 */
class ListLastItemListener implements PullToRefreshBase.OnLastItemVisibleListener {
    private final NewsDetailVerticalActivity activity;

    ListLastItemListener(NewsDetailVerticalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLastItemVisible() {
        if (activity.imageObjects != null) activity.scrollCount = activity.imageObjects.size();
    }
}
