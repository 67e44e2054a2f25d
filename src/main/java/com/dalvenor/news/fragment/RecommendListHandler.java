package com.dalvenor.news.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalvenor.news.R;
import com.dalvenor.news.data.config.AppConfig;
import com.dalvenor.news.model.NewsObject;
import com.dalvenor.news.util.CacheUtil;

import java.util.ArrayList;

/**
 * Shows a page of the recommend channel read from the buckets (arg2 1: the first page of a refresh, which replaces
 * the list with the cached focus news and ads; 0: the next page, added below). A news read from more than one
 * bucket, or the list's first item that the loader sends along at the end, is shown once.
 */
class RecommendListHandler extends Handler {
    private final NewsListFragment fragment;

    RecommendListHandler(NewsListFragment fragment) {
        super(Looper.getMainLooper());
        this.fragment = fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        if (fragment.getActivity() == null || fragment.listView == null) return;
        FragmentHandler.loaded(fragment);
        ArrayList<NewsObject> results = new ArrayList<NewsObject>((ArrayList<NewsObject>) msg.obj);
        if (!results.isEmpty() && !fragment.newsList.isEmpty()
                && results.get(results.size() - 1) == fragment.newsList.get(0)) {
            results.remove(results.size() - 1);
        }
        for (int i = results.size() - 1; i > 0; i--) {
            for (int j = 0; j < i; j++) {
                if (results.get(i).getId() != null && results.get(i).getId().equals(results.get(j).getId())) {
                    results.remove(i);
                    break;
                }
            }
        }
        boolean refresh = msg.arg2 == 1;
        if (!results.isEmpty()) {
            String ad = "", focus = "";
            if (refresh) {
                fragment.newsList.clear();
                ad = CacheUtil.getInstance(fragment.getActivity()).getString("news_ad_1002_0_0", "");
                focus = CacheUtil.getInstance(fragment.getActivity()).getString(AppConfig.NEWS_CACHE + "_0_0", "");
            }
            fragment.showNewsList(null, ad, focus, results);
            fragment.newsCount = fragment.newsList.size();
            if (refresh) fragment.recordBrowse(false);
        }
        fragment.listView.setPullLoadEnable(!results.isEmpty() || refresh && !fragment.newsList.isEmpty());
        if (fragment.newsList.isEmpty()) FragmentHandler.showState(fragment, R.string.news_empty);
    }
}
