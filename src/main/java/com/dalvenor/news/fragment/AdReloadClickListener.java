package com.dalvenor.news.fragment;

import android.view.View;

/**
 * A tap on the album's ad page that failed to load loads its image again.
 */
class AdReloadClickListener implements View.OnClickListener {
    private final NewsDetailLastADFragment fragment;
    private final String url;

    AdReloadClickListener(NewsDetailLastADFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.loaded) fragment.loadAdImage(url);
    }
}
