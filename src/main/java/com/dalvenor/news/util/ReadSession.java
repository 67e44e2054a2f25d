package com.dalvenor.news.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The reading session of this run of the app: its key is the time it started ("yyyy-MM-dd HH:mm:ss"), which the
 * read records keep as their read time.
 */
public class ReadSession {
    private static final ReadSession INSTANCE = new ReadSession();
    private final String sessionKey = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());

    public static ReadSession getInstance() {
        return INSTANCE;
    }

    public String getSessionKey() {
        return sessionKey;
    }
}
