package com.dalvenor.news.activity;

import android.content.Context;

/**
 * Intent builder of the full image screen (extra url).
 */
public class ImageBigSeeIntentBuilder extends ActivityBuilder<ImageBigSeeIntentBuilder> {

    public ImageBigSeeIntentBuilder(Context context) {
        super(context, ImageBigSeeActivity_.class);
    }
}
