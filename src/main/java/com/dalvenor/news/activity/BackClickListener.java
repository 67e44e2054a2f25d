/*
 * Holds the album detail activity and sends every click of the view it is attached to into goBack,
 * without reading the view.
 */
package com.dalvenor.news.activity;

import android.view.View;

/**
 * Album detail: the click calls goBack.
 */
class BackClickListener implements View.OnClickListener {
    private final NewsDetailActivity activity;

    BackClickListener(NewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.goBack();
    }
}
