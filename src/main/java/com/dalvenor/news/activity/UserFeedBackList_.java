package com.dalvenor.news.activity;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Intent factories of the feedback screen (AndroidAnnotations style).
 */
public final class UserFeedBackList_ extends UserFeedBackList {

    public static UserFeedBackListIntentBuilder intent(Context context) {
        return new UserFeedBackListIntentBuilder(context);
    }

    public static UserFeedBackListIntentBuilder intent(Fragment fragment) {
        return new UserFeedBackListIntentBuilder(fragment);
    }
}
