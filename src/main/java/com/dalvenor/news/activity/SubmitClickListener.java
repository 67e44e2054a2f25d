/*
 * Hands a tap on the comments screen's send button to the activity's submit method, which does the
 * actual sending.
 */
package com.dalvenor.news.activity;

import android.view.View;

/**
 * The send button of the comments screen.
 */
class SubmitClickListener implements View.OnClickListener {
    private final CommentActivity activity;

    SubmitClickListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submit();
    }
}
