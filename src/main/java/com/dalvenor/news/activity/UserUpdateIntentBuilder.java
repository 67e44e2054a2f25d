/*
 * Builds launch intents for UserUpdate_, only from a support Fragment.
 */
package com.dalvenor.news.activity;

import android.support.v4.app.Fragment;

/**
 * Intent builder of UserUpdate.
 */
public class UserUpdateIntentBuilder extends ActivityBuilder<UserUpdateIntentBuilder> {

    public UserUpdateIntentBuilder(Fragment fragment) {
        super(fragment, UserUpdate_.class);
    }
}
