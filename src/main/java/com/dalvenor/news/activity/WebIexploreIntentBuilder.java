package com.dalvenor.news.activity;

import android.content.Context;
import android.content.Intent;

/**
 * Intent builder of the in-app browser.
 */
public class WebIexploreIntentBuilder extends ActivityBuilder<WebIexploreIntentBuilder> {

    public WebIexploreIntentBuilder(Context context) {
        super(context, WebIexploreActivity_.class);
    }

    /** The intent to start the browser with. */
    public Intent build() {
        return get();
    }
}
