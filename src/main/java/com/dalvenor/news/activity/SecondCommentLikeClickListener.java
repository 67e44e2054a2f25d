/*
 * Likes the article's second comment row through the shared row helper, handing over that row's
 * own icon and count views.
 */
package com.dalvenor.news.activity;

import android.view.View;

/**
 * The like button of the article's comment row 2.
 */
class SecondCommentLikeClickListener implements View.OnClickListener {
    private final NewsDetailVerticalActivity activity;

    SecondCommentLikeClickListener(NewsDetailVerticalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Row indices start at 0, so 1 is row two.
        CommentRows.like(activity, 1, activity.secondLikeIcon, activity.secondLikeText);
    }
}
