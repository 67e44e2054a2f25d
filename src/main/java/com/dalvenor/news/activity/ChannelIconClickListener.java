/*
 * Opens the channel screen for a result with request code 1, so the main screen can tell its reply
 * from others.
 */
package com.dalvenor.news.activity;

import android.view.View;

import com.dalvenor.news.util.ActivityTransition;

/**
 * The main screen's right icon opens the channel screen (request 1).
 */
class ChannelIconClickListener implements View.OnClickListener {
    private final MainActivity activity;

    ChannelIconClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ChannelActivity_.builder(activity).startForResult(1);
        // The screen transition is applied after the start request.
        ActivityTransition.open(activity);
    }
}
