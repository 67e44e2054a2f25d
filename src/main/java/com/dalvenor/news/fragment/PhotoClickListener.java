package com.dalvenor.news.fragment;

import android.view.View;

/**
 * A click on the full image closes the screen.
 */
class PhotoClickListener implements View.OnClickListener {
    private final BigImageSeeFragment fragment;

    PhotoClickListener(BigImageSeeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.getActivity() != null) fragment.getActivity().finish();
    }
}
