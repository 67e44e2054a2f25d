/*
 * Runs on the main looper, so views are changed directly; arg1 equal to 1 marks a good reply whose
 * obj is the JSON text handed to MessageHandler.nextNews with the current newsId.
 */
package com.dalvenor.news.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.dalvenor.news.util.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reply to the article's request for the next page of news: the first of them opens; without any, the user is
 * told so.
 */
class NewsListHandler extends Handler {
    private final NewsDetailVerticalActivity activity;

    NewsListHandler(NewsDetailVerticalActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // These are cleared first on every reply, whatever its outcome, and either view may be
        // null.
        if (activity.statusProgress != null) activity.statusProgress.setVisibility(View.GONE);
        if (activity.statusText != null) activity.statusText.setText("");
        ArrayList<HashMap<String, String>> next = msg.arg1 == 1 ? MessageHandler.nextNews((String) msg.obj, activity.newsId) : null;
        if (next == null || next.isEmpty()) {
            new ToastHelper(activity).show(Toast.LENGTH_SHORT, msg.arg1 == 1 ? "没有更多新闻了" : "加载失败，请稍后再试");
            return;
        }
        // maxPage grows only on a non-empty page; an empty or failed reply leaves it unchanged.
        activity.maxPage++;
        activity.nextNewsList = next;
        activity.goNextNews();
    }
}
