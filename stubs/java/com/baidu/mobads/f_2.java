// Stand-in for the Baidu ad SDK (not on Maven Central), under the short name the web screen uses: the
// helper that serves ads inside a WebView page (its hybrid ad manager). With no ads it handles no link and
// adds nothing to the page.
package com.baidu.mobads;

import android.graphics.Bitmap;
import android.webkit.WebView;

public class f_2 {

    /** setBaiduHybridAdViewListener: with no ads there is nothing to tell it. */
    public void a(g_2 listener) {
    }

    /** injectJavaScriptBridge: no ad script is put into the page. */
    public void a(WebView webView) {
    }

    /** shouldOverrideUrlLoading: true only for an ad link, and there are none. */
    public boolean a(WebView webView, String url) {
        return false;
    }

    /** onPageStarted. */
    public void a(WebView webView, String url, Bitmap favicon) {
    }

    /** onReceivedError. */
    public void a(WebView webView, int errorCode, String description, String failingUrl) {
    }
}
