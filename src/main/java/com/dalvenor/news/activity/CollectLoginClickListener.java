package com.dalvenor.news.activity;

import android.content.DialogInterface;

/**
 * "Log in" of the article's collect dialog: the login screen, whose result 1 carries on (request 3).
 */
class CollectLoginClickListener implements DialogInterface.OnClickListener {
    private final NewsDetailVerticalActivity activity;

    CollectLoginClickListener(NewsDetailVerticalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LoginActivity_.intentBuilder(activity).startForResult(3);
    }
}
