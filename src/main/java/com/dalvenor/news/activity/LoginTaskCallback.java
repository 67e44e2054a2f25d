package com.dalvenor.news.activity;

import android.content.Intent;
import android.os.Message;
import android.widget.Toast;

import com.dalvenor.news.request.Callback;
import com.dalvenor.news.util.ActivityTransition;
import com.dalvenor.news.util.ToastHelper;

/**
 * Reply to a login from the login screen: on success (the user is stored) the screen closes with result 1 and
 * isLogin; otherwise the server's message shows.
 */
class LoginTaskCallback extends Callback {
    private final LoginActivity activity;

    LoginTaskCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(long reqId, Message message) {
        activity.loadingDialog.dismiss();
        activity.setResult(1, new Intent().putExtra("isLogin", true));
        activity.finish();
        ActivityTransition.close(activity);
    }

    @Override
    public void onFailure(long reqId, Message message) {
        activity.loadingDialog.dismiss();
        new ToastHelper(activity).show(Toast.LENGTH_SHORT, String.valueOf(message.obj));
    }
}
