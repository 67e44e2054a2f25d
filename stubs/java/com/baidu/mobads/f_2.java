package com.baidu.mobads;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Stand-in for Baidu's hybrid-ad bridge for web views, under the name its callers use (an ad service, not rebuilt):
 * it takes over no URL and injects nothing.
 */
public class f_2 {
    private g_2 listener;

    public void a(g_2 listener) {
        this.listener = listener;
    }

    public void a(WebView webView) {
    }

    public boolean a(WebView webView, String url) {
        return false;
    }

    public void a(WebView webView, String url, Bitmap favicon) {
    }

    public void a(WebView webView, int errorCode, String description, String failingUrl) {
    }
}
