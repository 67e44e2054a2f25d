package com.dalvenor.news.activity;

import android.content.DialogInterface;

/**
 * "Log in" of the article's comment dialog: the login screen, whose result 1 carries on (request 4).
 */
class CommentLoginClickListener implements DialogInterface.OnClickListener {
    private final NewsDetailVerticalActivity activity;

    CommentLoginClickListener(NewsDetailVerticalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LoginActivity_.intentBuilder(activity).startForResult(4);
    }
}
