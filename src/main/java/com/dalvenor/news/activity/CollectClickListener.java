/*
 * Holds the album detail activity and passes each click of its view to checkLoginAndShare, without
 * reading the view.
 */
package com.dalvenor.news.activity;

import android.view.View;

/**
 * Album detail: the click calls checkLoginAndShare.
 */
class CollectClickListener implements View.OnClickListener {
    private final NewsDetailActivity activity;

    CollectClickListener(NewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.checkLoginAndShare();
    }
}
