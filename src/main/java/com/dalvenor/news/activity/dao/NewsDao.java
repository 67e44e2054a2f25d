package com.dalvenor.news.activity.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalvenor.news.data.db.DatabaseHelper;
import com.dalvenor.news.model.NewsObject;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * The local news pool (t_news): news from the server kept for a few days, handed out to the lists a few at a
 * time. Items handed out in the current round are noted in t_load; prepare starts a new round.
 */
public class NewsDao {
    private static final long KEEP_MS = 3L * 24 * 3600 * 1000;
    private static final Gson GSON = new Gson();
    private final SQLiteDatabase db;

    public NewsDao(Context context) {
        db = DatabaseHelper.getDatabase(context);
    }

    /** Keeps news from the server in the pool (an item already there is replaced). */
    public void save(ArrayList<NewsObject> news) {
        for (NewsObject item : news) {
            if (item.getId() == null) continue;
            ContentValues cv = toValues(item);
            cv.put("save_time", System.currentTimeMillis());
            db.delete("t_news", "news_id = ?", new String[] {item.getId()});
            db.insert("t_news", null, cv);
        }
    }

    /** Starts a new round: every item of the pool may be handed out again. */
    public void prepare() {
        db.delete("t_load", null, null);
    }

    /** Drops pool items and round marks older than three days. */
    public void cleanUp() {
        String before = String.valueOf(System.currentTimeMillis() - KEEP_MS);
        db.delete("t_news", "save_time < ?", new String[] {before});
        db.delete("t_load", "load_time < ?", new String[] {before});
    }

    /**
     * Up to limit pool items of a channel (null: any), the last saved first, leaving out those handed out this
     * round unless includeLoaded; the items returned count as handed out.
     */
    public ArrayList<NewsObject> queryNews(String channel, int limit, boolean includeLoaded) {
        ArrayList<NewsObject> news = query(channel == null ? null : "chid = ?",
                channel == null ? new String[0] : new String[] {channel}, limit, includeLoaded);
        for (NewsObject item : news) {
            ContentValues cv = new ContentValues();
            cv.put("news_id", item.getId());
            cv.put("load_time", System.currentTimeMillis());
            db.insert("t_load", null, cv);
        }
        return news;
    }

    /**
     * Up to limit pool items whose tags hold the tag, the last saved first (without those handed out unless
     * includeLoaded).
     */
    public ArrayList<NewsObject> findByTag(String tag, int limit, boolean includeLoaded) {
        return query("(',' || tags || ',') like ?", new String[] {"%," + tag + ",%"}, limit, includeLoaded);
    }

    private ArrayList<NewsObject> query(String selection, String[] args, int limit, boolean includeLoaded) {
        String where = includeLoaded ? selection
                : (selection == null ? "" : selection + " and ") + "news_id not in (select news_id from t_load)";
        ArrayList<NewsObject> news = new ArrayList<NewsObject>();
        Cursor c = db.query("t_news", null, where, args, null, null, "save_time desc, id desc", String.valueOf(limit));
        while (c.moveToNext()) news.add(fromCursor(c));
        c.close();
        return news;
    }

    /** The columns of a news table (DatabaseHelper.NEWS_COLUMNS) from a news item. */
    public static ContentValues toValues(NewsObject news) {
        JsonObject json = GSON.toJsonTree(news).getAsJsonObject();
        ContentValues cv = new ContentValues();
        for (String column : DatabaseHelper.NEWS_COLUMNS.split(" text,? ?")) {
            JsonElement value = json.get(column.equals("news_id") ? "id" : column);
            cv.put(column, value == null || value.isJsonNull() ? null : value.getAsString());
        }
        return cv;
    }

    /** A news item from a row of a news table. */
    public static NewsObject fromCursor(Cursor c) {
        JsonObject json = new JsonObject();
        for (String column : DatabaseHelper.NEWS_COLUMNS.split(" text,? ?")) {
            int i = c.getColumnIndex(column);
            if (i >= 0 && !c.isNull(i)) json.addProperty(column.equals("news_id") ? "id" : column, c.getString(i));
        }
        return GSON.fromJson(json, NewsObject.class);
    }
}
