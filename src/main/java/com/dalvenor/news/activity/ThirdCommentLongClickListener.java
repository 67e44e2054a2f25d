package com.dalvenor.news.activity;

import android.view.View;

/**
 * A long click on the article's comment row 3 copies its text.
 */
class ThirdCommentLongClickListener implements View.OnLongClickListener {
    private final NewsDetailVerticalActivity activity;

    ThirdCommentLongClickListener(NewsDetailVerticalActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        CommentRows.copy(activity, 2);
        return true;
    }
}
