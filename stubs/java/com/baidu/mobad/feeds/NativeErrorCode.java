package com.baidu.mobad.feeds;

/** Stand-in for Baidu's native-ad error codes (the Baidu ad service can't be had here). */
public enum NativeErrorCode {
    LOAD_AD_FAILED
}
