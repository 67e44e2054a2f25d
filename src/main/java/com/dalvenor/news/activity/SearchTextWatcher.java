/*
 * Only afterTextChanged acts; the two other TextWatcher callbacks are left empty.
 */
package com.dalvenor.news.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * While there is text, the clear button shows and the cancel text turns into "search".
 */
class SearchTextWatcher implements TextWatcher {
    private final SearchActivity activity;

    SearchTextWatcher(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both views follow the text length after each edit, so clearing the field by any means
        // hides the clear button and restores the cancel label.
        boolean empty = s.length() == 0;
        activity.clearButton.setVisibility(empty ? View.GONE : View.VISIBLE);
        activity.cancelText.setText(empty ? "取消" : "搜索");
    }
}
