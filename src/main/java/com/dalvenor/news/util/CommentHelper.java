package com.dalvenor.news.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A loading dialog: shown while a request runs, with a message, dismissed when it ends.
 */
public class CommentHelper {
    private ProgressDialog dialog;

    /** Shows the dialog on the given screen; style 0 is a spinner. */
    public void show(Context context, int style) {
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(style == 0 ? ProgressDialog.STYLE_SPINNER : ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCancelable(false);
        dialog.show();
    }

    public void setMessage(String message) {
        if (dialog != null) dialog.setMessage(message);
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        dialog = null;
    }

    public void dismiss(Context context) {
        dismiss();
    }
}
