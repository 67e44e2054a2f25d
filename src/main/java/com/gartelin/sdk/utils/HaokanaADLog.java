/*
 * Logs under one tag only when debug, Settings.debug and a non-null message all hold; d writes at
 * info level.
 */
package com.gartelin.sdk.utils;

import android.util.Log;

public class HaokanaADLog {
    public final static boolean debug = true;
    public static final String TAG = "HaokanaADLog";

    public static void d(String msg) {
        if (debug&&msg!=null && Settings.debug)
            Log.i(TAG, msg);
    }

    public static void e(String msg) {
        if (debug&&msg!=null && Settings.debug)
            Log.e(TAG, msg);
    }
}
