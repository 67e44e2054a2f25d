package com.dalvenor.news.activity;

import com.dalvenor.news.view.XListView;

/**
 * Pull to refresh reloads the first page of comments; load more asks for the next page.
 */
class ListLoadListener implements XListView.IXListViewListener {
    private final CommentActivity activity;

    ListLoadListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.loadMode = 1;
        activity.pageIndex = 1;
        activity.commentSender.loadComments(activity.loadMode, activity.newsId, activity.channelId, activity.pageIndex);
    }

    @Override
    public void onLoadMore() {
        activity.loadMode = 2;
        activity.pageIndex++;
        activity.commentSender.loadComments(activity.loadMode, activity.newsId, activity.channelId, activity.pageIndex);
    }
}
