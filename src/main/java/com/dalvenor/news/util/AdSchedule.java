package com.dalvenor.news.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Display periods of ads and start images: "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" (a day counts whole); an empty
 * bound is open.
 */
public class AdSchedule {
    private static final AdSchedule INSTANCE = new AdSchedule();

    public static AdSchedule getInstance() {
        return INSTANCE;
    }

    /** Whether now lies within the period. */
    public boolean isInPeriod(String start, String end) {
        long now = System.currentTimeMillis();
        return (TextUtils.isEmpty(start) || parse(start, false) <= now) && (TextUtils.isEmpty(end) || now <= parse(end, true));
    }

    /** Whether the period has not started yet. */
    public boolean isUpcoming(String start, String end) {
        return !TextUtils.isEmpty(start) && System.currentTimeMillis() < parse(start, false);
    }

    private static long parse(String date, boolean end) {
        try {
            if (date.trim().length() > 10) {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date.trim()).getTime();
            }
            Date day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date.trim());
            return end ? day.getTime() + 24L * 3600 * 1000 - 1 : day.getTime();
        } catch (ParseException e) {
            return end ? Long.MIN_VALUE : Long.MAX_VALUE;
        }
    }
}
