package com.dalvenor.news.activity;

import android.view.View;

/**
 * The close button of the older comments screen.
 */
class CommentCloseClickListener implements View.OnClickListener {
    private final CommentListActivity activity;

    CommentCloseClickListener(CommentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.closeActivity();
    }
}
