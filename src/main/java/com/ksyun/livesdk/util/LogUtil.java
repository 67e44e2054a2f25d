/*
 * Android logcat wrapper that filters messages by a global minimum level and a print switch, both
 * kept in static fields set by init or the setters. Each of v, d, i, w and e checks that gate,
 * prefixes the tag with TAG_PREFEX, and passes the text to cutLog, which splits it and hands each
 * piece to printLog for the matching android.util.Log call.
 */
package com.ksyun.livesdk.util;

import android.util.Log;

public class LogUtil {
    /**
     * Levels rise from 0 to 5, and a message passes when its level is at least mLogLevel, so
     * LOG_SILENT (5) blocks all five output methods because the highest message level is 4.
     */
    public static final int LOG_VERBOSE = 0;
    public static final int LOG_DEBUG = 1;
    public static final int LOG_INFO = 2;
    public static final int LOG_WARN = 3;
    public static final int LOG_ERROR = 4;
    public static final int LOG_SILENT = 5;

    /**
     * Only getShowLog reads this, while the output methods check mPrintLog alone, so turning it on
     * prints nothing by itself.
     */
    private static boolean mLocalLog = false; //本地使用log开关
    private static boolean mPrintLog = false;

    /**
     * Starts at LOG_SILENT, so nothing prints until the level is lowered, even when mPrintLog is
     * true.
     */
    private static int mLogLevel = LOG_SILENT;

    public static final String TAG_PREFEX = "KSY_LOG_";

    public static String FLAVOR;

    private static final int LOG_MAX_LEN = 2048;

    public static void init(boolean printLog, int level) {
        LogUtil.mPrintLog = printLog;
        LogUtil.mLogLevel = level;
    }

    public static boolean getShowLog() {
        return mPrintLog || mLocalLog;
    }

    public static void setLogLevel(int level) {
        mLogLevel = level;
    }

    public static int getLogLevel() {
        return mLogLevel;
    }

    public static void setLocalLog(boolean enable) {
        mLocalLog = enable;
    }

    public static void setPrintLog(boolean enable) {
        mPrintLog = enable;
    }

    /**
     * Prints the message in chunks of at most LOG_MAX_LEN characters.
     */
    private static void cutLog(int level, String tag, String msg) {
        if (null == msg || null == tag) {
            return ;
        }
        // Strict greater-than: a 5000-character message prints as 2048, 2048 and 904 characters,
        // one of exactly 2048 prints once, and an empty one still prints once.
        while(msg.length() > LOG_MAX_LEN) {
            printLog(level, tag, msg.substring(0, LOG_MAX_LEN));
            msg = msg.substring(LOG_MAX_LEN);
        }
        printLog(level, tag, msg); //最后剩下的长度不超过LOG_MAX_LEN
    }

    /**
     * A level outside 0 to 4 matches no branch and prints nothing.
     */
    private static void printLog(int level, String tag, String msg) {
        if (LOG_VERBOSE == level) {
            Log.v(tag, msg);
        } else if (LOG_DEBUG == level) {
            Log.d(tag, msg);
        } else if (LOG_INFO == level) {
            Log.i(tag, msg);
        } else if (LOG_WARN == level) {
            Log.w(tag, msg);
        } else if (LOG_ERROR == level) {
            Log.e(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (LOG_VERBOSE >= mLogLevel && mPrintLog) {
            cutLog(LOG_VERBOSE, TAG_PREFEX + tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (LOG_DEBUG >= mLogLevel && mPrintLog) {
            cutLog(LOG_DEBUG, TAG_PREFEX + tag, msg);
        }
    }

    public static void i( String tag, String msg) {
        if (LOG_INFO >= mLogLevel && mPrintLog) {
            cutLog(LOG_INFO, TAG_PREFEX + tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (LOG_WARN >= mLogLevel && mPrintLog) {
            cutLog(LOG_WARN, TAG_PREFEX + tag, msg);
        }
    }

    public static void e( String tag, String msg) {
        if (LOG_ERROR >= mLogLevel && mPrintLog) {
            cutLog(LOG_ERROR, TAG_PREFEX + tag, msg);
        }
    }
}
