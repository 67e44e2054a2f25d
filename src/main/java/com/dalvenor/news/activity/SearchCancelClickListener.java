package com.dalvenor.news.activity;

import android.text.TextUtils;
import android.view.View;

/**
 * The text beside the search field: "search" with text typed, else "cancel" (closes the screen).
 */
class SearchCancelClickListener implements View.OnClickListener {
    private final SearchActivity activity;

    SearchCancelClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (TextUtils.isEmpty(activity.searchInput.getText())) activity.closeSearch();
        else activity.doSearch();
    }
}
