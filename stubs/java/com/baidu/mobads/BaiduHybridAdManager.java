// Stand-in for the Baidu ad SDK (not on Maven Central): the helper that serves ads inside a WebView page (its
// hybrid ad manager). With no ads it handles no link and adds nothing to the page.
package com.baidu.mobads;

import android.graphics.Bitmap;
import android.webkit.WebView;

public class BaiduHybridAdManager {

    /** With no ads there is nothing to tell the listener. */
    public void setBaiduHybridAdViewListener(BaiduHybridAdViewListener listener) {
    }

    /** No ad script is put into the page. */
    public void injectJavaScriptBridge(WebView webView) {
    }

    /** True only for an ad link, and there are none. */
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return false;
    }

    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
    }

    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
    }
}
