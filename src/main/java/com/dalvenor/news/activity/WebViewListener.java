package com.dalvenor.news.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links in the in-app browser and updates back/forward/reload once a page is loaded.
 */
class WebViewListener extends WebViewClient {
    private final WebIexploreActivity activity;

    WebViewListener(WebIexploreActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.canGoBack = view.canGoBack();
        activity.canGoForward = view.canGoForward();
        activity.reloadButton.setClickable(true);
    }
}
