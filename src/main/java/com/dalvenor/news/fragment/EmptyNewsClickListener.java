package com.dalvenor.news.fragment;

import android.view.View;

/**
 * A tap on the empty or failed list's image loads the list again.
 */
class EmptyNewsClickListener implements View.OnClickListener {
    private final NewsListFragment fragment;

    EmptyNewsClickListener(NewsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.isRequesting) fragment.requestNewsPage(1, 0);
    }
}
