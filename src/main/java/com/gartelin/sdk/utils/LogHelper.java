package com.gartelin.sdk.utils;

import android.util.Log;

/**
 * The SDK's tagged log; like HaokanaADLog it logs only while Settings.debug is on and drops null messages.
 */
public class LogHelper {
    public static void e(String tag, String msg) {
        if (Settings.debug && msg != null) {
            Log.e(tag, msg);
        }
    }
}
