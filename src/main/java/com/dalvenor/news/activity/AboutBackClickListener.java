package com.dalvenor.news.activity;

import android.view.View;

/**
 * About screen click on the check-update button (back_button): checkUpdate.
 */
class AboutBackClickListener implements View.OnClickListener {
    private final AboutActivity activity;

    AboutBackClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.checkUpdate();
    }
}
