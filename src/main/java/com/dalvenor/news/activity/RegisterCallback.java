package com.dalvenor.news.activity;

import android.os.Message;
import android.widget.Toast;

import com.dalvenor.news.data.config.AppConfig;
import com.dalvenor.news.util.ActivityTransition;
import com.dalvenor.news.util.PreferenceUtil;
import com.dalvenor.news.util.ToastHelper;

/**
 * Reply to a registration: on success (the user is stored) the phone is remembered and the screen closes with
 * result 1; otherwise the server's message shows.
 */
class RegisterCallback extends com.dalvenor.news.request.Callback {
    private final RegisterActivity activity;

    RegisterCallback(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(long reqId, Message message) {
        activity.progressHelper.dismiss();
        PreferenceUtil.getInstance(activity).putString(AppConfig.LAST_PHONE_KEY, activity.phoneInput.getText().toString());
        activity.setResult(1);
        activity.finish();
        ActivityTransition.close(activity);
    }

    @Override
    public void onFailure(long reqId, Message message) {
        activity.progressHelper.dismiss();
        new ToastHelper(activity).show(Toast.LENGTH_SHORT, String.valueOf(message.obj));
    }
}
