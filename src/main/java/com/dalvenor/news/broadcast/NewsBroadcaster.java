/*
 * Sends the app's two internal broadcasts, and setPackage limits delivery to receivers in this
 * app. getInstance builds a new broadcaster on each call, so no state is shared between callers.
 */
package com.dalvenor.news.broadcast;

import android.content.Context;
import android.content.Intent;

/**
 * The app's own broadcasts (to this package only): the start-up finished, news data changed.
 */
public class NewsBroadcaster {
    public static final String ACTION_START_FINISHED = "com.dalvenor.news.START_FINISHED";
    public static final String ACTION_NEWS_CHANGED = "com.dalvenor.news.NEWS_CHANGED";
    private final Context context;

    private NewsBroadcaster(Context context) {
        // Keeps the application context, so a broadcaster kept for a long time does not hold an
        // activity.
        this.context = context.getApplicationContext();
    }

    public static NewsBroadcaster getInstance(Context context) {
        return new NewsBroadcaster(context);
    }

    public void sendStartFinished() {
        context.sendBroadcast(new Intent(ACTION_START_FINISHED).setPackage(context.getPackageName()));
    }

    public void notifyChanged() {
        context.sendBroadcast(new Intent(ACTION_NEWS_CHANGED).setPackage(context.getPackageName()));
    }
}
