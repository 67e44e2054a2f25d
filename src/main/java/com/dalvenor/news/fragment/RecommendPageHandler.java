package com.dalvenor.news.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalvenor.news.data.db.DatabaseHelper;
import com.dalvenor.news.model.NewsObject;
import com.dalvenor.news.net.NewsRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Replies to the refills of the recommend buckets (headlines: bucket 2, latest: bucket 3). Once every bucket
 * asked for has answered, the next page of the list is read from the buckets (type 1: the first page of a
 * refresh, whose buckets start afresh; type 2: the page after the shown ones).
 */
class RecommendPageHandler extends Handler {
    private final NewsListFragment fragment;
    private final int type;
    private int pending;

    RecommendPageHandler(NewsListFragment fragment, int type) {
        super(Looper.getMainLooper());
        this.fragment = fragment;
        this.type = type;
        pending = (fragment.toutiaoExhausted ? 1 : 0) + (fragment.zuixinExhausted ? 1 : 0);
    }

    @Override
    public void handleMessage(Message msg) {
        if (fragment.getActivity() == null || fragment.listView == null) return;
        if (msg.arg1 == 1) {
            ArrayList<NewsObject> news = new Gson().fromJson((String) msg.obj, new TypeToken<ArrayList<NewsObject>>() {
            }.getType());
            RecommendNewsHandler.saveBucket(DatabaseHelper.getDatabase(fragment.getActivity()),
                    msg.what == NewsRequest.HEADLINES ? "2" : "3", news, type <= 1);
        }
        if (--pending <= 0) fragment.loadNewsByType(0, type <= 1 ? 1 : 2);
    }
}
