package com.dalvenor.news.activity;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * The "log in" button of the comment screens' dialog: opens the login (request 1); a login that succeeds sends
 * the comment.
 */
class LoginDialogClickListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    LoginDialogClickListener(CommentActivity activity) {
        this.activity = activity;
    }

    LoginDialogClickListener(CommentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LoginActivity_.intentBuilder(activity).startForResult(1);
    }
}
