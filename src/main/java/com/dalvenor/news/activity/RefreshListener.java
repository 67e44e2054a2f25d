package com.dalvenor.news.activity;

import android.support.v4.view.ViewPager;

import com.handmark.pulltorefresh.extras.viewpager.PullToRefreshBase;

/**
 * A pull past the album's last page opens the next news; when none is known yet the next page of news is
 * fetched first (MessageHandler opens it).
 */
class RefreshListener implements PullToRefreshBase.OnRefreshListener<ViewPager> {
    private final NewsDetailActivity activity;

    RefreshListener(NewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ViewPager> refreshView) {
        if (activity.nextNews != null && !activity.nextNews.isEmpty()) {
            activity.openNextDetail();
        } else {
            activity.fetchNews(activity.columnId, activity.maxPage + 1);
        }
    }
}
