/*
 * Inflates the tag news layout before initViews so its container exists, and tells initViews
 * whether the activity is being recreated from saved state.
 */
package com.dalvenor.news.activity;

import android.content.Context;
import android.os.Bundle;

import com.dalvenor.news.R;

/**
 * Sets the tag news screen's layout (AndroidAnnotations style).
 */
public final class TagsNewsActivity_ extends TagsNewsActivity {

    public static TagsNewsActivityBuilder intent(Context context) {
        return new TagsNewsActivityBuilder(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tags_news);
        initViews(savedInstanceState != null);
    }
}
