/*
 * Builds intents for the generated NewsDetailActivity_ class; build returns the same intent as
 * ActivityBuilder's get, under another name.
 */
package com.dalvenor.news.activity;

import android.content.Context;
import android.content.Intent;

/**
 * Intent builder of the album detail.
 */
public class NewsDetailActivityBuilder extends ActivityBuilder<NewsDetailActivityBuilder> {

    public NewsDetailActivityBuilder(Context context) {
        super(context, NewsDetailActivity_.class);
    }

    public Intent build() {
        return get();
    }
}
