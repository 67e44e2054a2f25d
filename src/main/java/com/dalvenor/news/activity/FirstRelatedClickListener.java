package com.dalvenor.news.activity;

import android.view.View;

/**
 * A click on the article's related news 1 opens it.
 */
class FirstRelatedClickListener implements View.OnClickListener {
    private final NewsDetailVerticalActivity activity;

    FirstRelatedClickListener(NewsDetailVerticalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ListRefreshListener.openRelated(activity, activity.prevNews);
    }
}
