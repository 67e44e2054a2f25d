/*
 * Every click goes to SearchActivity.closeSearch, the same call the cancel text makes when the
 * field is empty.
 */
package com.dalvenor.news.activity;

import android.view.View;

/**
 * The search screen's close button closes it.
 */
class SearchCloseClickListener implements View.OnClickListener {
    private final SearchActivity activity;

    SearchCloseClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.closeSearch();
    }
}
