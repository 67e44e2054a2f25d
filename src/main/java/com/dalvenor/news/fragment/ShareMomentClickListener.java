package com.dalvenor.news.fragment;

import android.view.View;

/**
 * An album page's share button opens the share choice.
 */
class ShareMomentClickListener implements View.OnClickListener {
    private final ImageFragment fragment;

    ShareMomentClickListener(ImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showSharePopup();
    }
}
