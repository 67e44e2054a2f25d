package com.dalvenor.news.activity;

import android.view.View;

/**
 * The send button of the older comments screen.
 */
class CommentSubmitClickListener implements View.OnClickListener {
    private final CommentListActivity activity;

    CommentSubmitClickListener(CommentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onSubmitClick();
    }
}
