package com.dalvenor.news.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.dalvenor.news.util.ToastHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reply to the album's request for the next page of news: the news after this one become the next ones to read
 * and the first of them opens; without any, the user is told so.
 */
class MessageHandler extends Handler {
    private final NewsDetailActivity activity;

    MessageHandler(NewsDetailActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        ArrayList<HashMap<String, String>> next = msg.arg1 == 1 ? nextNews((String) msg.obj, activity.newsId) : null;
        if (next == null || next.isEmpty()) {
            new ToastHelper(activity).show(Toast.LENGTH_SHORT, msg.arg1 == 1 ? "没有更多新闻了" : "加载失败，请稍后再试");
            return;
        }
        activity.maxPage++;
        activity.nextNews = next;
        activity.openNextDetail();
    }

    /**
     * The news of a list reply (a list, or an object with a "news" list) as the maps the detail screens pass on
     * (id, seetype, channel), without the news being read.
     */
    static ArrayList<HashMap<String, String>> nextNews(String reply, String currentId) {
        ArrayList<HashMap<String, String>> next = new ArrayList<HashMap<String, String>>();
        try {
            JSONArray news = reply.trim().startsWith("[") ? new JSONArray(reply) : new JSONObject(reply).getJSONArray("news");
            for (int i = 0; i < news.length(); i++) {
                JSONObject item = news.getJSONObject(i);
                if (item.optString("id").equals(currentId)) continue;
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("id", item.optString("id"));
                map.put("seetype", item.optString("seetype"));
                map.put("channel", item.optString("channel"));
                next.add(map);
            }
        } catch (Exception e) {
            return null;
        }
        return next;
    }
}
