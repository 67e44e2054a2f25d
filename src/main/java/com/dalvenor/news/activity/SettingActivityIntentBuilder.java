/*
 * Builds launch intents for the generated SettingActivity_, started from either a Context or a
 * support Fragment.
 */
package com.dalvenor.news.activity;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Intent builder of SettingActivity.
 */
public class SettingActivityIntentBuilder extends ActivityBuilder<SettingActivityIntentBuilder> {

    public SettingActivityIntentBuilder(Context context) {
        super(context, SettingActivity_.class);
    }

    /**
     * This form lets a fragment be the one that starts the screen.
     */
    public SettingActivityIntentBuilder(Fragment fragment) {
        super(fragment, SettingActivity_.class);
    }
}
