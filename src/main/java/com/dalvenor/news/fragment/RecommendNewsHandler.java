package com.dalvenor.news.fragment;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalvenor.news.R;
import com.dalvenor.news.activity.dao.NewsDao;
import com.dalvenor.news.data.config.AppConfig;
import com.dalvenor.news.data.db.DatabaseHelper;
import com.dalvenor.news.model.NewsObject;
import com.dalvenor.news.util.CacheUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reply to the recommend channel's request: its focus news and ads are cached, its important news become bucket
 * 1 of t_news_recommend, and the list is rebuilt from the buckets after headlines and latest news are fetched
 * again from their first page.
 */
class RecommendNewsHandler extends Handler {
    private final NewsListFragment fragment;

    /** rotate tells why the list loads (0 first load, 1 refresh, 2 nothing cached); each starts from page 1. */
    RecommendNewsHandler(NewsListFragment fragment, int rotate) {
        super(Looper.getMainLooper());
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (fragment.getActivity() == null || fragment.listView == null) return;
        try {
            if (msg.arg1 != 1) throw new Exception((String) msg.obj);
            JSONObject reply = new JSONObject((String) msg.obj);
            JSONArray focus = reply.optJSONArray("focus");
            JSONArray ads = reply.optJSONArray("ad");
            CacheUtil cache = CacheUtil.getInstance(fragment.getActivity());
            cache.putString(AppConfig.NEWS_CACHE + "_0_0", focus == null ? "" : focus.toString());
            cache.putString("news_ad_1002_0_0", ads == null ? "" : ads.toString());
            ArrayList<NewsObject> news = new Gson().fromJson(reply.getJSONArray("news").toString(),
                    new TypeToken<ArrayList<NewsObject>>() {
                    }.getType());
            saveBucket(DatabaseHelper.getDatabase(fragment.getActivity()), "1", news, true);
            fragment.yaowenLimit = 0;
            fragment.toutiaoLimit = 0;
            fragment.zuixinLimit = 0;
            fragment.toutiaoPage = 0;
            fragment.zuixinPage = 0;
            fragment.loadNewsByType(-1, 1);
        } catch (Exception e) {
            FragmentHandler.loaded(fragment);
            FragmentHandler.showState(fragment, R.string.news_error);
        }
    }

    /** Stores news as a bucket of t_news_recommend in their order (replacing the bucket when fresh). */
    static void saveBucket(SQLiteDatabase db, String type, ArrayList<NewsObject> news, boolean fresh) {
        if (fresh) db.delete("t_news_recommend", "news_type = ?", new String[] {type});
        long now = System.currentTimeMillis() * 1000;
        for (int i = 0; i < news.size(); i++) {
            ContentValues cv = NewsDao.toValues(news.get(i));
            if (cv.getAsString("imtp") == null) cv.put("imtp", "1_5");
            cv.put("news_type", type);
            cv.put("timestamp", now + i);
            db.insert("t_news_recommend", null, cv);
        }
    }
}
