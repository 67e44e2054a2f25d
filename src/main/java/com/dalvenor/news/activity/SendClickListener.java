/*
 * Forwards a tap on the article screen's send button to the activity's onSendClick, which holds
 * all of the sending logic.
 */
package com.dalvenor.news.activity;

import android.view.View;

/**
 * The article's send button sends the comment.
 */
class SendClickListener implements View.OnClickListener {
    private final NewsDetailVerticalActivity activity;

    SendClickListener(NewsDetailVerticalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onSendClick();
    }
}
