package com.dalvenor.news.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the page gives it the focus (so its fields take input).
 */
class WebTouchListener implements View.OnTouchListener {
    private final WebIexploreActivity activity;

    WebTouchListener(WebIexploreActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && !v.hasFocus()) activity.webView.requestFocus();
        return false;
    }
}
