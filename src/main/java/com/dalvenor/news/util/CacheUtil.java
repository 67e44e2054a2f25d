/*
 * Gives typed get and put access to the "news_cache" SharedPreferences file. Each getInstance call
 * builds a new wrapper, and all wrappers read and write the same file. Writes go through apply, so
 * they are visible to the next read at once and reach disk in the background. clear empties every
 * key of this file, after which each getter returns its default.
 */
package com.dalvenor.news.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Cached server data and list state (SharedPreferences "news_cache"), cleared as a whole on logout.
 */
public class CacheUtil {
    private final SharedPreferences prefs;

    private CacheUtil(Context context) {
        // Takes the application context so that a wrapper kept longer than an activity does not
        // hold on to that activity.
        prefs = context.getApplicationContext().getSharedPreferences("news_cache", Context.MODE_PRIVATE);
    }

    public static CacheUtil getInstance(Context context) {
        return new CacheUtil(context);
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void clear() {
        prefs.edit().clear().apply();
    }
}
