// Stand-in for the Baidu ad SDK (not on Maven Central): why a native ad request failed.
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
    /** No ad to show (the only answer of this stand-in). */
    LOAD_AD_FAILED
}
