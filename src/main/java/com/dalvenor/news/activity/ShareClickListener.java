/*
 * Sends a click on the album detail's share control to the activity's showShareDialog; the
 * listener holds only the activity.
 */
package com.dalvenor.news.activity;

import android.view.View;

/**
 * Album detail: the click calls showShareDialog.
 */
class ShareClickListener implements View.OnClickListener {
    private final NewsDetailActivity activity;

    ShareClickListener(NewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showShareDialog();
    }
}
