package com.dalvenor.news.activity;

import android.content.DialogInterface;

/**
 * "Exit" in the splash's data-use dialog: the app closes.
 */
class ScreenExitListener implements DialogInterface.OnClickListener {
    private final ScreenActivity activity;

    ScreenExitListener(ScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
