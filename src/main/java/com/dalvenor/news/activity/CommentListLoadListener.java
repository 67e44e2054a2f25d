package com.dalvenor.news.activity;

import com.dalvenor.news.view.XListView;

/**
 * Load more on the older comments screen asks for the next page (one request at a time); it has no refresh.
 */
class CommentListLoadListener implements XListView.IXListViewListener {
    private final CommentListActivity activity;

    CommentListLoadListener(CommentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.listView.stopRefresh();
    }

    @Override
    public void onLoadMore() {
        if (activity.isLoading) return;
        activity.isLoading = true;
        activity.loadNextPage();
    }
}
