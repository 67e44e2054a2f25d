package com.dalvenor.news.util;

import android.content.Context;

/**
 * Push state: the log of the push notifications opened, and whether this device's push channel is bound to its
 * guid on the news server (preference {@value #PUSH_BOUND}).
 */
public class AppSettings {
    public static final String PUSH_BOUND = "push_bound";
    /** One line per push notification opened (time and what it held). */
    public static String logText = "";

    public static void setPushBound(Context context, boolean bound) {
        PreferenceUtil.getInstance(context).putBoolean(PUSH_BOUND, bound);
    }
}
