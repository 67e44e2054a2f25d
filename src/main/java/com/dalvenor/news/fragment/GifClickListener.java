package com.dalvenor.news.fragment;

import android.view.View;

/**
 * A tap on a GIF: on an album page it goes to the album's listener, on the full image it closes the screen.
 */
class GifClickListener implements View.OnClickListener {
    private ImageFragment page;
    private BigImageSeeFragment fullImage;

    GifClickListener(ImageFragment page) {
        this.page = page;
    }

    GifClickListener(BigImageSeeFragment fullImage) {
        this.fullImage = fullImage;
    }

    @Override
    public void onClick(View v) {
        if (page != null) {
            if (page.listener != null) page.listener.onPhotoTap();
        } else if (fullImage.getActivity() != null) {
            fullImage.getActivity().finish();
        }
    }
}
