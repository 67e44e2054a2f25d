package com.dalvenor.news.activity;

import android.content.Context;

/**
 * Intent builder of the older comments screen.
 */
public class CommentListActivityIntentBuilder extends ActivityBuilder<CommentListActivityIntentBuilder> {

    public CommentListActivityIntentBuilder(Context context) {
        super(context, CommentListActivity_.class);
    }
}
