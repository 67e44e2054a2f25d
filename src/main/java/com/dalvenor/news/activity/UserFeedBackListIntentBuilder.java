/*
 * Builds launch intents for the generated UserFeedBackList_, from a Context or from a support
 * Fragment.
 */
package com.dalvenor.news.activity;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Intent builder of UserFeedBackList.
 */
public class UserFeedBackListIntentBuilder extends ActivityBuilder<UserFeedBackListIntentBuilder> {

    public UserFeedBackListIntentBuilder(Context context) {
        super(context, UserFeedBackList_.class);
    }

    public UserFeedBackListIntentBuilder(Fragment fragment) {
        super(fragment, UserFeedBackList_.class);
    }
}
