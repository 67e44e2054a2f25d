/*
 * Copies a tapped word's text into the search input, then runs the search on it at once.
 */
package com.dalvenor.news.activity;

import android.view.View;
import android.widget.TextView;

/**
 * A tap on a search word searches it.
 */
class SearchViewClickListener implements View.OnClickListener {
    private final SearchActivity activity;

    SearchViewClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Views other than TextView fail this cast.
        activity.searchInput.setText(((TextView) v).getText());
        activity.doSearch();
    }
}
