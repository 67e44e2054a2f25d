/*
 * Shared keys and defaults: a directory name, preference keys, and a page size of 10 that, like
 * KEY_SP_USERID, can be reassigned.
 */
package com.gartelin.sdk.utils;

/**
 * 一些配置类
 */
public class Values {
    public final static String PATH_LOCKSCREEN_FILE_DIR = "lockscreens";

    public static String KEY_SP_USERID = "userid";
    public static final String KEY_PREFERENCE_USER_DID = "user_did";
    public static final String KEY_PREFERENCE_USER_PID = "user_pid";

    public static int PAGE_SIZE = 10;
}
