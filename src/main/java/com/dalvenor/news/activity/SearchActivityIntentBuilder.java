package com.dalvenor.news.activity;

import android.support.v4.app.Fragment;

/**
 * Intent builder of the search screen, started from a fragment that gets its result.
 */
public class SearchActivityIntentBuilder extends ActivityBuilder<SearchActivityIntentBuilder> {

    public SearchActivityIntentBuilder(Fragment fragment) {
        super(fragment, SearchActivity_.class);
    }
}
