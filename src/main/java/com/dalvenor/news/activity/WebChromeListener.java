package com.dalvenor.news.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the page's loading progress; the bar hides when the page is loaded.
 */
class WebChromeListener extends WebChromeClient {
    private final WebIexploreActivity activity;

    WebChromeListener(WebIexploreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.progressBar.setProgress(newProgress);
        activity.progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
    }
}
