package com.gartelin.yitu.util;

/** Constants shared by the screens. */
public class AppConstants {
    /** Images per page of the image feeds. */
    public static final int PAGE_SIZE = 10;
    /** Default-prefs key of the install referrer. */
    public static final String PREF_REFERRER = "referrer";
    /** Intent flag of the phone-binding flow; one value under the names the screens use. */
    public static final String EXTRA_BIND_PHONE = "bind_phone";
    public static final String EXTRA_IS_BIND = EXTRA_BIND_PHONE;
    public static final String EXTRA_IS_BINDING = EXTRA_BIND_PHONE;
}
