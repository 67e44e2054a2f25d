/*
 * Passes each click to the album detail's showPopupMenu; the clicked view is not used, and the
 * listener holds only the screen.
 */
package com.dalvenor.news.activity;

import android.view.View;

/**
 * Album detail: the click calls showPopupMenu.
 */
class MenuClickListener implements View.OnClickListener {
    private final NewsDetailActivity activity;

    MenuClickListener(NewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showPopupMenu();
    }
}
