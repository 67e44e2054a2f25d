/*
 * Starts AboutActivity_ from any context through the shared builder.
 */
package com.dalvenor.news.activity;

import android.content.Context;

/**
 * Intent builder of AboutActivity.
 */
public class AboutActivityBuilder extends ActivityBuilder<AboutActivityBuilder> {

    public AboutActivityBuilder(Context context) {
        super(context, AboutActivity_.class);
    }
}
