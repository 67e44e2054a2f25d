package com.dalvenor.news.activity;

import android.view.View;

/**
 * A long click on the article's comment row 2 copies its text.
 */
class SecondCommentLongClickListener implements View.OnLongClickListener {
    private final NewsDetailVerticalActivity activity;

    SecondCommentLongClickListener(NewsDetailVerticalActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        CommentRows.copy(activity, 1);
        return true;
    }
}
