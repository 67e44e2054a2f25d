package com.dalvenor.news.activity;

import android.view.View;

/**
 * The search screen's clear button empties the field.
 */
class SearchClearClickListener implements View.OnClickListener {
    private final SearchActivity activity;

    SearchClearClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.clearInput();
    }
}
