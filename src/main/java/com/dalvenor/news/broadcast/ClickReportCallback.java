/*
 * The reply's obj is a JSON string. A clicked push (pushAuto false) leads straight to an Operation
 * 3 broadcast with jsonobject; an arrived push gets a notification whose tap broadcasts Operation
 * 2 with guid and push type. Both intents carry push_id and click_type, and any parsing or
 * notification error is only logged.
 */
package com.dalvenor.news.broadcast;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.util.Log;

import com.dalvenor.news.request.Callback;

import org.json.JSONObject;

/**
 * Reply of a push report; the server answers with the push (title, content, jsonobject). A push that arrived
 * (pushAuto) is shown as a notification whose tap reports the click (UploadReadBroadcastReceiver Operation 2); a
 * reported click opens what the push points at (Operation 3).
 */
public class ClickReportCallback extends Callback {
    static final String CHANNEL = "push";
    private final String pushId, clickType, pushType, guid;
    private final Context context;
    private final boolean pushAuto;

    public ClickReportCallback(String pushId, String clickType, String pushType, Context context, boolean pushAuto,
            String guid) {
        this.pushId = pushId;
        this.clickType = clickType;
        this.pushType = pushType;
        this.context = context.getApplicationContext();
        this.pushAuto = pushAuto;
        this.guid = guid;
    }

    @Override
    public void onSuccess(long reqId, Message message) {
        try {
            // A non-JSON reply or a missing field throws an exception that is caught below, and
            // then nothing is shown or sent.
            JSONObject push = new JSONObject((String) message.obj);
            Intent intent = new Intent(context, UploadReadBroadcastReceiver.class).putExtra("push_id", pushId)
                    .putExtra("click_type", clickType);
            if (!pushAuto) {
                context.sendBroadcast(intent.putExtra("Operation", 3).putExtra("jsonobject",
                        push.getString("jsonobject")));
                return;
            }
            intent.putExtra("Operation", 2).putExtra("guid", guid).putExtra("push_type", pushType);
            // pushId.hashCode() serves as both the request code and the notification id. A repeat
            // of the same push replaces the earlier notification and updates its intent extras
            // through FLAG_UPDATE_CURRENT.
            PendingIntent click = PendingIntent.getBroadcast(context, pushId.hashCode(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder;
            // From API 26 a notification must name a channel; creating a channel that already
            // exists does not add a second one.
            if (Build.VERSION.SDK_INT >= 26) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL, "推送",
                        NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(context, CHANNEL);
            } else {
                builder = new Notification.Builder(context);
            }
            // Auto-cancel removes the notification once it has been tapped.
            manager.notify(pushId.hashCode(), builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                    .setContentTitle(push.getString("title")).setContentText(push.getString("content"))
                    .setContentIntent(click).setAutoCancel(true).build());
        } catch (Exception e) {
            Log.w(BaiduPushMessageBroadcast.TAG, "push " + pushId + ": " + e);
        }
    }

    @Override
    public void onFailure(long reqId, Message message) {
        Log.w(BaiduPushMessageBroadcast.TAG, "push " + pushId + " not reported: " + message.obj);
    }
}
