// Stand-in for the Baidu ad SDK (not on Maven Central): one loaded native ad. The stand-in never loads one.
package com.baidu.mobad.feeds;

import android.webkit.WebView;

public interface NativeResponse {

    enum MaterialType {
        /** A template ad drawn in a WebView. */
        HTML
    }

    MaterialType getMaterialType();

    WebView getWebView();
}
