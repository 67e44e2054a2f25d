package com.baidu.mobad.feeds;

import android.webkit.WebView;

/** Stand-in for a Baidu native ad; the stand-in service never returns one. */
public interface NativeResponse {
    WebView getWebView();
}
