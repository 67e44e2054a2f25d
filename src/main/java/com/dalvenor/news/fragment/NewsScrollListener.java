package com.dalvenor.news.fragment;

import android.view.View;
import android.widget.AbsListView;

/**
 * The back-to-top button shows once the list is scrolled a few rows down.
 */
class NewsScrollListener implements AbsListView.OnScrollListener {
    private final NewsListFragment fragment;

    NewsScrollListener(NewsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        fragment.backToTopButton.setVisibility(firstVisibleItem > 3 ? View.VISIBLE : View.GONE);
    }
}
