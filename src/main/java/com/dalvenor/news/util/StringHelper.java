package com.dalvenor.news.util;

import java.util.Locale;

/**
 * Text formats of the app.
 */
public class StringHelper {

    /** A play time in ms as "mm:ss", or "h:mm:ss" from an hour on. */
    public static String formatVideoTime(long ms) {
        long s = Math.max(0, ms) / 1000;
        return s >= 3600 ? String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
