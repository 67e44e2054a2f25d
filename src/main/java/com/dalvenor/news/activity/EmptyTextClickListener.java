/*
 * A tap on the empty-comments text opens the article's comment screen with request 6 through
 * CommentRows.openComments, which does nothing before the article loads.
 */
package com.dalvenor.news.activity;

import android.view.View;

/**
 * Opens the article's comment screen (request 6).
 */
class EmptyTextClickListener implements View.OnClickListener {
    private final NewsDetailVerticalActivity activity;

    EmptyTextClickListener(NewsDetailVerticalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CommentRows.openComments(activity, 6);
    }
}
