package com.dalvenor.news.fragment;

import android.view.View;

/**
 * The back-to-top button scrolls the list to its top.
 */
class BackToTopClickListener implements View.OnClickListener {
    private final NewsListFragment fragment;

    BackToTopClickListener(NewsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.scrollToTop();
    }
}
