package com.dalvenor.news.activity;

import android.view.View;

/**
 * A click on the article's comment row 3 replies to it.
 */
class ThirdCommentClickListener implements View.OnClickListener {
    private final NewsDetailVerticalActivity activity;

    ThirdCommentClickListener(NewsDetailVerticalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CommentRows.reply(activity, 2);
    }
}
