package com.dalvenor.news.activity;

import android.content.Context;

/**
 * Intent builder of the in-app browser.
 */
public class WebIexploreIntentBuilder extends ActivityBuilder<WebIexploreIntentBuilder> {

    public WebIexploreIntentBuilder(Context context) {
        super(context, WebIexploreActivity_.class);
    }
}
