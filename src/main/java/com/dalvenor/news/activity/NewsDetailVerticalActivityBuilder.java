/*
 * Puts the context and the NewsDetailVerticalActivity_ class into ActivityBuilder; build() just
 * returns the inherited get() result.
 */
package com.dalvenor.news.activity;

import android.content.Context;
import android.content.Intent;

/**
 * Intent builder of the article detail.
 */
public class NewsDetailVerticalActivityBuilder extends ActivityBuilder<NewsDetailVerticalActivityBuilder> {

    public NewsDetailVerticalActivityBuilder(Context context) {
        super(context, NewsDetailVerticalActivity_.class);
    }

    public Intent build() {
        return get();
    }
}
