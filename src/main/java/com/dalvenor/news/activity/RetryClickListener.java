package com.dalvenor.news.activity;

import android.view.View;

/**
 * A tap on the article's loading area after a failure loads it again.
 */
class RetryClickListener implements View.OnClickListener {
    private final NewsDetailVerticalActivity activity;

    RetryClickListener(NewsDetailVerticalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.loaded) activity.showLoading();
    }
}
