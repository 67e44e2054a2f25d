package com.dalvenor.news.activity;

import android.view.View;

/**
 * About screen click on the toggle button, counting clicks: countToggleClicks.
 */
class AboutToggleClickListener implements View.OnClickListener {
    private final AboutActivity activity;

    AboutToggleClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.countToggleClicks();
    }
}
