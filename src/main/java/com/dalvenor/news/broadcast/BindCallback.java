/*
 * Callback for the push binding request. On success it sets the push-bound flag in AppSettings; on
 * failure it only logs the channel, the user and the error, and nothing is retried.
 */
package com.dalvenor.news.broadcast;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.dalvenor.news.request.Callback;
import com.dalvenor.news.util.AppSettings;

/**
 * Reply of the push binding: once the news server holds this device's push channel, the push is marked bound.
 */
public class BindCallback extends Callback {
    private final String channelId;
    private final String userId;
    private final Context context;

    public BindCallback(BaiduPushMessageBroadcast receiver, String channelId, String userId, Context context) {
        this.channelId = channelId;
        this.userId = userId;
        // Holds the application context, so the callback does not keep the caller's shorter-lived
        // context.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onSuccess(long reqId, Message message) {
        AppSettings.setPushBound(context, true);
    }

    @Override
    public void onFailure(long reqId, Message message) {
        Log.w(BaiduPushMessageBroadcast.TAG, "push channel " + channelId + " (user " + userId + ") not bound: "
                + message.obj);
    }
}
