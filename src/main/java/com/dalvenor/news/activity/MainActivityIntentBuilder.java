package com.dalvenor.news.activity;

import android.content.Context;

/**
 * Intent builder of the main screen.
 */
public class MainActivityIntentBuilder extends ActivityBuilder<MainActivityIntentBuilder> {

    public MainActivityIntentBuilder(Context context) {
        super(context, MainActivity_.class);
    }
}
