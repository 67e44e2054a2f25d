package com.dalvenor.news.activity;

import android.view.View;

/**
 * A click on the article's comment row 1 replies to it.
 */
class FirstCommentClickListener implements View.OnClickListener {
    private final NewsDetailVerticalActivity activity;

    FirstCommentClickListener(NewsDetailVerticalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CommentRows.reply(activity, 0);
    }
}
