/*
 * Hands out one writable SQLite database through a lazily created helper, and on first creation
 * builds eight tables and seeds t_channel. getDatabase is synchronized, so concurrent callers
 * share one helper. NEWS_COLUMNS is the column list of both t_news and t_news_recommend; split on
 * its type words, it is also the field list that NewsDao maps to and from NewsObject.
 */
package com.dalvenor.news.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database: channels (seeded with the default channels), collections, the user (first row =
 * current user, a guest row until someone logs in), read records, loaded news, the recommend buckets, the local
 * news pool and channel browse statistics.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String NAME = "news.db";
    private static final int VERSION = 1;
    /** Columns of a news item as the server sends it (NewsObject fields). */
    public static final String NEWS_COLUMNS = "news_id text, title text, source text, type text, time text, browse text,"
            + " num text, flag text, praise text, url_1 text, url_2 text, url_3 text, url_4 text, pt_1 text, pt_2 text,"
            + " pt_3 text, pt_4 text, tags text, tagid text, review text, seetype text, duration text, sourceurl text,"
            + " imtp text, channel text, chid text, recommend text, auto text, nickname text, photourl text";
    /** Default channels: server id, name, editable; the first five are shown. */
    private static final Object[][] CHANNELS = {{0, "推荐", 0}, {1, "要闻", 0}, {2, "娱乐", 1}, {3, "体育", 1},
            {4, "科技", 1}, {5, "财经", 1}, {6, "汽车", 1}};

    private static DatabaseHelper instance;
    private final Context context;

    private DatabaseHelper(Context context) {
        super(context, NAME, null, VERSION);
        this.context = context;
    }

    public static synchronized SQLiteDatabase getDatabase(Context context) {
        Context app = context.getApplicationContext();
        // Any activity or service context maps to its application context, so a new helper is
        // created only on the first call or when that application context differs.
        if (instance == null || instance.context != app) instance = new DatabaseHelper(app);
        // The first getWritableDatabase call creates the file and runs onCreate; later calls
        // return the open database.
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table t_channel (id integer primary key autoincrement, server_id integer, name text,"
                + " can_editing integer, sort integer, status integer, by_usersort integer, delet_flag integer default 0)");
        db.execSQL("create table t_collect (id integer primary key autoincrement, news_id text, title text, channel text,"
                + " image_url text, seetype text, date_create text, date_update text, guid text, collect_status integer)");
        db.execSQL("create table t_user (id integer primary key autoincrement, guid text, mobile text, nickname text,"
                + " img_url text, roletype integer default 0, review integer default 0, token text, type integer default 0,"
                + " sex integer default 0, province text, city text, email text, password text, imei text, iccid text,"
                + " device_id text)");
        db.execSQL("create table t_read (id integer primary key autoincrement, guid text, news_id text, chid text,"
                + " chanme text, tags text, tagid text, upload text, read_time text, stoptime text, imgnum text, comefrom text)");
        // t_load marks which pool news has been handed out in the current round; load_time holds
        // epoch milliseconds so old marks can be purged.
        db.execSQL("create table t_load (id integer primary key autoincrement, news_id text, load_time integer)");
        db.execSQL("create table t_news_recommend (id integer primary key autoincrement, news_type text, timestamp integer, "
                + NEWS_COLUMNS + ")");
        // save_time, in epoch milliseconds, orders the pool newest first and decides when an item
        // expires.
        db.execSQL("create table t_news (id integer primary key autoincrement, save_time integer, " + NEWS_COLUMNS + ")");
        db.execSQL("create table t_channel_browse (id integer primary key autoincrement, guid text, channel_id text,"
                + " chanme text, click text, total text, news text, upload text)");
        // sort and by_usersort start at the array index, and status is 1 only for indexes 0 to 4.
        // For example, index 5 gets sort 5 and status 0, so it starts hidden.
        for (int i = 0; i < CHANNELS.length; i++) {
            ContentValues cv = new ContentValues();
            cv.put("server_id", (Integer) CHANNELS[i][0]);
            cv.put("name", (String) CHANNELS[i][1]);
            cv.put("can_editing", (Integer) CHANNELS[i][2]);
            cv.put("sort", i);
            cv.put("by_usersort", i);
            cv.put("status", i < 5 ? 1 : 0);
            db.insert("t_channel", null, cv);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
