/*
 * Sends debug and info messages to Android's log; String.valueOf turns a null message into the
 * text "null".
 */
package com.gartelin.yitu.util;

import android.util.Log;

/** Log wrapper of the picture app. */
public class LogUtil {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
