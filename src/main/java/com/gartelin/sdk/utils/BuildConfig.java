package com.gartelin.sdk.utils;

public class BuildConfig {

    public static boolean DEBUG = true;
}
