package com.gartelin.ad.utils;

import android.content.Context;

/** What the bid requests and reports of this ad SDK copy tell about the app. */
public class AdSystemUtils {
    /** The app's label. */
    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /** The app's id in the reports (__APP__): its package name. */
    public static String getAppId(Context context) {
        return context.getPackageName();
    }
}
