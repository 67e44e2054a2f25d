package com.dalvenor.news.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Reply to the article's comment request: the newest comments show under the article.
 */
class CommentListHandler extends Handler {
    private final NewsDetailVerticalActivity activity;

    CommentListHandler(NewsDetailVerticalActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.arg1 != 1) return;
        ArrayList<HashMap<String, String>> comments = new ArrayList<HashMap<String, String>>();
        try {
            JSONArray list = new JSONArray((String) msg.obj);
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                HashMap<String, String> comment = new HashMap<String, String>();
                for (Iterator<String> keys = item.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    comment.put(key, item.isNull(key) ? "" : item.getString(key));
                }
                comments.add(comment);
            }
        } catch (Exception e) {
            return;
        }
        activity.commentList = comments;
        activity.bindCommentList();
    }
}
