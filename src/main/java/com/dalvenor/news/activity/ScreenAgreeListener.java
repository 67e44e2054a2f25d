/*
 * Holds the dialog's checkbox; the preference is written only when it is ticked, so an unticked
 * box leaves the stored setting unchanged.
 */
package com.dalvenor.news.activity;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.dalvenor.news.data.config.AppConfig;
import com.dalvenor.news.util.PreferenceUtil;

/**
 * "Agree" in the splash's data-use dialog: remembers "do not ask again" and goes on with the start-up.
 */
class ScreenAgreeListener implements DialogInterface.OnClickListener {
    private final ScreenActivity activity;
    private final CheckBox doNotAsk;

    ScreenAgreeListener(ScreenActivity activity, CheckBox doNotAsk) {
        this.activity = activity;
        this.doNotAsk = doNotAsk;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (doNotAsk.isChecked()) {
            PreferenceUtil.getInstance(activity.getApplicationContext()).putBoolean(AppConfig.SHOW_TRAFFIC_DIALOG, false);
        }
        dialog.dismiss();
        // The splash flow starts before statistics are initialised, and both run only after the
        // dialog is dismissed.
        activity.runSplashFlow();
        activity.initStatistics();
    }
}
