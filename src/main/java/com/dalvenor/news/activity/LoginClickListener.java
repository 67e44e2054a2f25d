package com.dalvenor.news.activity;

import android.content.DialogInterface;

/**
 * "Log in" of the album's collect dialog: the login screen, whose result 1 collects the news (request 3).
 */
class LoginClickListener implements DialogInterface.OnClickListener {
    private final NewsDetailActivity activity;

    LoginClickListener(NewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LoginActivity_.intentBuilder(activity).startForResult(3);
    }
}
