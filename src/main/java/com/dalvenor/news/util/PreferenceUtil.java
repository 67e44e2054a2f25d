/*
 * Gives typed access to the "news_prefs" SharedPreferences file. getInstance builds a fresh
 * wrapper on each call, and all wrappers share that one file. Setters use apply, so a following
 * get sees the value at once while the disk write runs in the background.
 */
package com.dalvenor.news.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings (SharedPreferences "news_prefs"); key names are in AppConfig.
 */
public class PreferenceUtil {
    private final SharedPreferences prefs;

    private PreferenceUtil(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("news_prefs", Context.MODE_PRIVATE);
    }

    public static PreferenceUtil getInstance(Context context) {
        return new PreferenceUtil(context);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * Reading a key stored with another type, such as getInt on a value saved by putString, makes
     * SharedPreferences throw ClassCastException.
     */
    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
