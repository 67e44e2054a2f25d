package com.dalvenor.news.fragment;

import android.view.View;

/**
 * A tap on the empty or failed list's message loads the list again.
 */
class NewsReloadClickListener implements View.OnClickListener {
    private final NewsListFragment fragment;

    NewsReloadClickListener(NewsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.isRequesting) fragment.requestNewsPage(1, 0);
    }
}
