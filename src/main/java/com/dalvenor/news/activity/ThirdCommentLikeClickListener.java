/*
 * Likes the article's third comment row through the shared row helper, passing that row's own icon
 * and count views.
 */
package com.dalvenor.news.activity;

import android.view.View;

/**
 * The like button of the article's comment row 3.
 */
class ThirdCommentLikeClickListener implements View.OnClickListener {
    private final NewsDetailVerticalActivity activity;

    ThirdCommentLikeClickListener(NewsDetailVerticalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Index 2 selects row three, because indices start at 0.
        CommentRows.like(activity, 2, activity.thirdLikeIcon, activity.thirdLikeText);
    }
}
