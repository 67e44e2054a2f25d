/*
 * Likes the comment at index 0 of commentList through CommentRows.like, passing row 1's icon and
 * text so they light up unless that comment was already liked.
 */
package com.dalvenor.news.activity;

import android.view.View;

/**
 * The like button of the article's comment row 1.
 */
class FirstCommentLikeClickListener implements View.OnClickListener {
    private final NewsDetailVerticalActivity activity;

    FirstCommentLikeClickListener(NewsDetailVerticalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CommentRows.like(activity, 0, activity.firstLikeIcon, activity.firstLikeText);
    }
}
