package com.gartelin.yitu.config;

/** Build-time settings of the app. */
public class AppConfig {
    /** The client's name in the web view's user agent. */
    public static final String CLIENT_INFO = "YiTu Android";
}
