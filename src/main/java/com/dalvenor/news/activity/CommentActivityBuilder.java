package com.dalvenor.news.activity;

import android.content.Context;

/**
 * Intent builder of the comments screen.
 */
public class CommentActivityBuilder extends ActivityBuilder<CommentActivityBuilder> {

    public CommentActivityBuilder(Context context) {
        super(context, CommentActivity_.class);
    }
}
