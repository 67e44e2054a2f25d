/*
 * Passes each click to CommentRows.openComments for the article screen with request code 5; the
 * clicked view itself is not used.
 */
package com.dalvenor.news.activity;

import android.view.View;

/**
 * Opens the article's comment screen (request 5).
 */
class MoreCommentsClickListener implements View.OnClickListener {
    private final NewsDetailVerticalActivity activity;

    MoreCommentsClickListener(NewsDetailVerticalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CommentRows.openComments(activity, 5);
    }
}
