/*
 * Starts CollectListActivity_ from a fragment, so a result for startForResult goes back to that
 * fragment.
 */
package com.dalvenor.news.activity;

import android.support.v4.app.Fragment;

/**
 * Intent builder of CollectListActivity.
 */
public class CollectListIntentBuilder extends ActivityBuilder<CollectListIntentBuilder> {

    public CollectListIntentBuilder(Fragment fragment) {
        super(fragment, CollectListActivity_.class);
    }
}
