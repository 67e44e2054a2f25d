package com.dalvenor.news.activity;

import android.view.View;

/**
 * A click on the article's related news 2 opens it.
 */
class SecondRelatedClickListener implements View.OnClickListener {
    private final NewsDetailVerticalActivity activity;

    SecondRelatedClickListener(NewsDetailVerticalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ListRefreshListener.openRelated(activity, activity.nextNews);
    }
}
