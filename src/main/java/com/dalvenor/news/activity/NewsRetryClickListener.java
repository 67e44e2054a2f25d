/*
 * Retry click of the album detail: every click re-runs the activity's loadNewsDetail, with no
 * condition.
 */
package com.dalvenor.news.activity;

import android.view.View;

/**
 * Album detail: the click calls loadNewsDetail.
 */
class NewsRetryClickListener implements View.OnClickListener {
    private final NewsDetailActivity activity;

    NewsRetryClickListener(NewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadNewsDetail();
    }
}
