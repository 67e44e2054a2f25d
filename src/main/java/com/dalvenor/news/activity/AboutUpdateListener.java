package com.dalvenor.news.activity;

import android.widget.Toast;

import com.dalvenor.news.util.ToastHelper;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * Result of the about screen's update check: the loading dialog closes and the user hears whether a new version
 * is there (status 0) or this one is the latest.
 */
class AboutUpdateListener implements UmengUpdateListener {
    private final AboutActivity activity;

    AboutUpdateListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUpdateReturned(int status, UpdateResponse response) {
        activity.loadingDialog.dismiss();
        new ToastHelper(activity).show(Toast.LENGTH_SHORT, status == 0 ? "发现新版本" : "当前已是最新版本");
    }
}
