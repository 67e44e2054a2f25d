package com.dalvenor.news.activity;

import android.support.v4.view.ViewPager;

/**
 * The album's page changed: its caption and number are shown, and the count of pages seen grows.
 */
class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    private final NewsDetailActivity activity;

    PageChangeListener(NewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.currentIndex = position;
        activity.imageCount = Math.max(activity.imageCount, Math.min(position + 1, activity.totalCount));
        activity.updatePageContent();
    }
}
