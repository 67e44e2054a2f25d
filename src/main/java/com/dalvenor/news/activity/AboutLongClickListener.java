package com.dalvenor.news.activity;

import android.view.View;

/**
 * About screen long click on the check-update button (back_button): showChannelInfo.
 */
class AboutLongClickListener implements View.OnLongClickListener {
    private final AboutActivity activity;

    AboutLongClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        activity.showChannelInfo();
        return true;
    }
}
