package com.dalvenor.news.fragment;

import com.dalvenor.news.net.NewsRequest;
import com.dalvenor.news.view.XListView;

/**
 * Pull to refresh reloads the first page; load more asks for the next page (the recommend channel reads it from its
 * buckets, a tag from the server).
 */
class NewsListViewListener implements XListView.IXListViewListener {
    private final NewsListFragment fragment;

    NewsListViewListener(NewsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.requestNewsPage(1, 1);
    }

    @Override
    public void onLoadMore() {
        fragment.isLoading = true;
        if (fragment.newsType == null) {
            fragment.pageIndex++;
            fragment.requestNewsPage(fragment.pageIndex, 3);
        } else if ("0".equals(fragment.newsType.getId())) {
            fragment.loadNewsByType(-1, 2);
        } else {
            int next = fragment.pageIndex + 1;
            new NewsRequest(fragment.getActivity(), new ChannelNewsHandler(fragment, next)).requestNews("1003",
                    fragment.newsType.getId(), String.valueOf(next));
        }
    }
}
