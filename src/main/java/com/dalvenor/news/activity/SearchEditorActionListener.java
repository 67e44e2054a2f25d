/*
 * Handles the keyboard actions of SearchActivity's search field.
 */
package com.dalvenor.news.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's search key searches the typed text.
 */
class SearchEditorActionListener implements TextView.OnEditorActionListener {
    private final SearchActivity activity;

    SearchEditorActionListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false leaves other editor actions to the default handling; true marks the
        // search key as consumed.
        if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
        activity.doSearch();
        return true;
    }
}
