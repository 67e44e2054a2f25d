package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the Umeng analytics SDK (the served 6.0.1 lacks getConfigParams): a plain stand-in that records
 * nothing and has no online parameters, so callers fall back to their defaults.
 */
public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onEvent(Context context, String event) {
    }

    public static void onEvent(Context context, String event, Map<String, String> values) {
    }

    public static void onEventValue(Context context, String event, Map<String, String> values, int value) {
    }

    /** Online parameter; none are set here. */
    public static String getConfigParams(Context context, String key) {
        return "";
    }
}
