package com.dalvenor.news.util;

/**
 * Switches of this run: debugFlag is set by the about screen's hidden debug toggle.
 */
public class GlobalConfig {
    public static String debugFlag = "";
}
