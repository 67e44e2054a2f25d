package com.dalvenor.news.activity;

import android.content.Context;

/**
 * Intent builder of the splash screen.
 */
public class ScreenIntentBuilder extends ActivityBuilder<ScreenIntentBuilder> {

    public ScreenIntentBuilder(Context context) {
        super(context, ScreenActivity_.class);
    }
}
