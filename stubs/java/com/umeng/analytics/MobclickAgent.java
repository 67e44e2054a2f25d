package com.umeng.analytics;

import android.content.Context;

/** Stand-in for Umeng's analytics agent (a statistics service that can't be had here): page and session calls are accepted and dropped. */
public class MobclickAgent {
    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
