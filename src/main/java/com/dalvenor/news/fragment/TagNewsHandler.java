/*
 * Handles a tag page reply on the main thread. It uses pageIndex, which the load-more listener
 * increments before asking, to tell the first page from later ones. Unlike the channel handler, it
 * caches nothing, saves nothing to NewsDao and passes no ads.
 */
package com.dalvenor.news.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalvenor.news.R;
import com.dalvenor.news.model.NewsObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reply to a page of a tag's news: the first page replaces the list, later pages are added.
 */
class TagNewsHandler extends Handler {
    private final NewsListFragment fragment;

    TagNewsHandler(NewsListFragment fragment) {
        super(Looper.getMainLooper());
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (fragment.getActivity() == null || fragment.listView == null) return;
        FragmentHandler.loaded(fragment);
        try {
            if (msg.arg1 != 1) throw new Exception((String) msg.obj);
            // A reply without a news array throws here and is treated as a failed load.
            String news = new JSONObject((String) msg.obj).getJSONArray("news").toString();
            ArrayList<NewsObject> items = new Gson().fromJson(news, new TypeToken<ArrayList<NewsObject>>() {
            }.getType());
            if (fragment.pageIndex <= 1) fragment.newsList.clear();
            fragment.showNewsList(news, "", "", null);
            fragment.listView.setPullLoadEnable(items.size() >= ChannelNewsHandler.PAGE_SIZE);
            if (fragment.newsList.isEmpty()) FragmentHandler.showState(fragment, R.string.news_empty);
        } catch (Exception e) {
            // Undoes the load-more increment. For example, a failed request for page 3 puts
            // pageIndex back to 2, so the next pull asks for page 3 again.
            if (fragment.pageIndex > 1) fragment.pageIndex--;
            FragmentHandler.showState(fragment, R.string.news_error);
        }
    }
}
