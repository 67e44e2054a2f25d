/*
 * Both outcomes first dismiss the activity's progressHelper; on failure message.obj becomes the
 * toast text through String.valueOf, so a null obj shows as "null".
 */
package com.dalvenor.news.activity;

import android.os.Message;
import android.widget.Toast;

import com.dalvenor.news.util.ActivityTransition;
import com.dalvenor.news.util.ToastHelper;

/**
 * Reply to a password reset: on success the screen closes; otherwise the server's message shows.
 */
class ResetCallback extends com.dalvenor.news.request.Callback {
    private final PasswordForgetActivity activity;

    ResetCallback(PasswordForgetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(long reqId, Message message) {
        activity.progressHelper.dismiss();
        new ToastHelper(activity).show(Toast.LENGTH_SHORT, "密码已重置");
        // The screen finishes before ActivityTransition.close runs, with the toast already queued.
        activity.finish();
        ActivityTransition.close(activity);
    }

    @Override
    public void onFailure(long reqId, Message message) {
        activity.progressHelper.dismiss();
        new ToastHelper(activity).show(Toast.LENGTH_SHORT, String.valueOf(message.obj));
    }
}
