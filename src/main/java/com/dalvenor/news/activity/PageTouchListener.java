package com.dalvenor.news.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touches on the album's pager: a touch ends the automatic refresh; the pager itself handles the gesture.
 */
class PageTouchListener implements View.OnTouchListener {
    private final NewsDetailActivity activity;

    PageTouchListener(NewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.autoRefresh = false;
        return false;
    }
}
