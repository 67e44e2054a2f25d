package com.dalvenor.news.activity;

import android.view.View;

/**
 * A long click on the article's comment row 1 copies its text.
 */
class FirstCommentLongClickListener implements View.OnLongClickListener {
    private final NewsDetailVerticalActivity activity;

    FirstCommentLongClickListener(NewsDetailVerticalActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        CommentRows.copy(activity, 0);
        return true;
    }
}
