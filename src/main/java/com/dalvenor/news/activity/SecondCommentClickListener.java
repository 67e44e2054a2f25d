package com.dalvenor.news.activity;

import android.view.View;

/**
 * A click on the article's comment row 2 replies to it.
 */
class SecondCommentClickListener implements View.OnClickListener {
    private final NewsDetailVerticalActivity activity;

    SecondCommentClickListener(NewsDetailVerticalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CommentRows.reply(activity, 1);
    }
}
