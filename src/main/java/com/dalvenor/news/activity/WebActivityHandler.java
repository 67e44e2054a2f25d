package com.dalvenor.news.activity;

import android.os.Handler;
import android.os.Looper;

/**
 * The in-app browser's handler on the main thread.
 */
class WebActivityHandler extends Handler {
    final WebIexploreActivity activity;

    WebActivityHandler(WebIexploreActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }
}
