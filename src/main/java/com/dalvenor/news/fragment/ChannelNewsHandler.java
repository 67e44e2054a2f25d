/*
 * Handles a channel page reply on the main thread. It parses the news and ad arrays, saves the
 * news through NewsDao, caches page one, and then fills the shared list through showNewsList. It
 * also sets the fragment's page, count and load-more state, which the listeners and the other
 * handlers share.
 */
package com.dalvenor.news.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalvenor.news.R;
import com.dalvenor.news.activity.dao.NewsDao;
import com.dalvenor.news.data.config.AppConfig;
import com.dalvenor.news.model.NewsObject;
import com.dalvenor.news.util.CacheUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reply to a channel's news request: the first page replaces the list and is cached with the ads, later pages
 * are added; the news also go to the local pool.
 */
class ChannelNewsHandler extends Handler {
    /** A full page: more may follow. */
    static final int PAGE_SIZE = 10;
    private final NewsListFragment fragment;
    /**
     * This is the page this reply answers. NewsListViewListener passes pageIndex + 1, and
     * pageIndex takes that value only when the reply succeeds, so a failed load-more leaves it
     * unchanged.
     */
    private final int page;

    ChannelNewsHandler(NewsListFragment fragment, int page) {
        super(Looper.getMainLooper());
        this.fragment = fragment;
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {
        if (fragment.getActivity() == null || fragment.listView == null) return;
        // The indicators stop before parsing, so they stop on failure too.
        FragmentHandler.loaded(fragment);
        try {
            if (msg.arg1 != 1) throw new Exception((String) msg.obj);
            JSONObject reply = new JSONObject((String) msg.obj);
            // A missing news array becomes an empty list, so a first page with no news still
            // clears the list and shows the empty state.
            String news = reply.optJSONArray("news") == null ? "[]" : reply.getJSONArray("news").toString();
            JSONArray ads = reply.optJSONArray("ad");
            String ad = ads == null ? "" : ads.toString();
            ArrayList<NewsObject> items = new Gson().fromJson(news, new TypeToken<ArrayList<NewsObject>>() {
            }.getType());
            new NewsDao(fragment.getActivity()).save(items);
            String channel = fragment.newsType.getId();
            if (page <= 1) {
                CacheUtil.getInstance(fragment.getActivity()).putString(AppConfig.NEWS_CACHE + "_" + channel + "_1", news);
                CacheUtil.getInstance(fragment.getActivity()).putString("news_ad_1002_" + channel + "_0", ad);
                fragment.newsList.clear();
            }
            fragment.pageIndex = page;
            fragment.showNewsList(news, ad, "", null);
            // A short page turns load-more off. For example, 7 items is below PAGE_SIZE 10.
            fragment.listView.setPullLoadEnable(items.size() >= PAGE_SIZE);
            fragment.newsCount = fragment.newsList.size();
            if (page <= 1) fragment.recordBrowse(false);
            if (fragment.newsList.isEmpty()) FragmentHandler.showState(fragment, R.string.news_empty);
        } catch (Exception e) {
            FragmentHandler.showState(fragment, R.string.news_error);
        }
    }
}
