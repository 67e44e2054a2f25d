// Stand-in for the Umeng feedback SDK (not on Maven Central): the feedback conversation, kept in the
// preferences file "umeng_fb". With no feedback service, a sync marks the user's replies as sent and
// brings back no developer reply.
package com.umeng.fb.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.fb.SyncListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

    private final SharedPreferences prefs;
    private final List<Reply> replies = new ArrayList<Reply>();

    public Conversation(Context context) {
        prefs = context.getSharedPreferences("umeng_fb", Context.MODE_PRIVATE);
        try {
            JSONArray stored = new JSONArray(prefs.getString("replies", "[]"));
            for (int i = 0; i < stored.length(); i++) {
                JSONObject reply = stored.getJSONObject(i);
                replies.add(new Reply(reply.getString("content"), reply.getString("type"),
                        reply.getLong("created_at"), reply.getBoolean("sent")));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void addUserReply(String content) {
        replies.add(new Reply(content, Reply.TYPE_USER_REPLY, System.currentTimeMillis(), false));
        save();
    }

    /** The replies, oldest first; the same list grows as replies are added. */
    public List<Reply> getReplyList() {
        return replies;
    }

    /** Sends the unsent user replies and fetches new ones; the listener hears of it on the main thread. */
    public void sync(final SyncListener listener) {
        final List<Reply> sent = new ArrayList<Reply>();
        for (Reply reply : replies) {
            if (!reply.sent) {
                reply.sent = true;
                sent.add(reply);
            }
        }
        save();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSendUserReply(sent);
                listener.onReceiveDevReply(new ArrayList<Reply>());
            }
        });
    }

    private void save() {
        JSONArray stored = new JSONArray();
        try {
            for (Reply reply : replies) {
                stored.put(new JSONObject().put("content", reply.content).put("type", reply.type)
                        .put("created_at", reply.createdAt).put("sent", reply.sent));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        prefs.edit().putString("replies", stored.toString()).apply();
    }
}
