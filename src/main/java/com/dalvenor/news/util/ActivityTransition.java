package com.dalvenor.news.util;

import android.app.Activity;
import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * Screen transitions: a screen that opens slides in from the right, a screen that closes slides out to the right.
 */
public class ActivityTransition {

    /** Opening transition. */
    public static void open(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
    }

    /** Closing transition. */
    public static void close(Activity activity) {
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
    }

    public static void fadeIn(View view) {
        AlphaAnimation fade = new AlphaAnimation(0f, 1f);
        fade.setDuration(400);
        view.startAnimation(fade);
    }
}
