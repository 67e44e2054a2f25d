/*
 * Takes the result of a GIF load for one of two screens, chosen by the constructor used. When the
 * full image screen is set, only that screen's flags and views change. Otherwise the listener
 * works on one image row of an article, found by index in the article's imageObjects, through the
 * row views handed in at construction, so each row needs its own listener.
 */
package com.dalvenor.news.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvenor.news.net.GifImageLoader;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

/**
 * A GIF loaded or failed. Full image: it plays and its file is kept for sharing. Article: it plays in its row
 * (the still images of the row are cleared) or its row shows the failure; either way it may be loaded again.
 */
class GifLoadListener implements GifImageLoader.GifCallback {
    /**
     * Non-null only for the full image constructor, and onGifLoaded uses it to choose the branch.
     */
    private ImageBigSeeActivity fullImage;
    private NewsDetailVerticalActivity article;
    private int index;
    private ImageView coverImage, placeholderImage, loadingAnimImage;
    private ArrayList<ImageView> subImages;
    private GifImageView gifView;
    private LinearLayout loadingContainer;
    private TextView placeholderText;

    GifLoadListener(ImageBigSeeActivity fullImage) {
        this.fullImage = fullImage;
    }

    GifLoadListener(NewsDetailVerticalActivity article, int index, ImageView coverImage, ArrayList<ImageView> subImages,
                    GifImageView gifView, LinearLayout loadingContainer, ImageView placeholderImage,
                    ImageView loadingAnimImage, TextView placeholderText) {
        this.article = article;
        this.index = index;
        this.coverImage = coverImage;
        this.subImages = subImages;
        this.gifView = gifView;
        this.loadingContainer = loadingContainer;
        this.placeholderImage = placeholderImage;
        this.loadingAnimImage = loadingAnimImage;
        this.placeholderText = placeholderText;
    }

    @Override
    public void onGifLoaded(boolean ok, String path) {
        if (fullImage != null) {
            fullImage.loaded = ok;
            fullImage.loadingImage.setVisibility(View.GONE);
            if (ok) {
                fullImage.imagePath = path;
                fullImage.loadingLayout.setVisibility(View.GONE);
                fullImage.gifView.setVisibility(View.VISIBLE);
            } else {
                fullImage.hintView.setText("图片加载失败");
                fullImage.hintView.setVisibility(View.VISIBLE);
            }
            return;
        }
        // The loading mark is cleared on success and on failure alike, before either branch runs.
        article.imageObjects.get(index).setGifLoadIngMark("0");
        loadingAnimImage.setVisibility(View.GONE);
        if (!ok) {
            // Only the load mark is reset here; loadCompleteMark keeps whatever value it had.
            article.imageObjects.get(index).setLoadMark("0");
            placeholderText.setText("图片加载失败");
            placeholderText.setVisibility(View.VISIBLE);
            return;
        }
        article.imageObjects.get(index).setLoadCompleteMark("1");
        // The row's still images, cover, placeholder and loading views are all hidden before the
        // GIF view is shown, so only the animation remains.
        for (ImageView sub : subImages) sub.setVisibility(View.GONE);
        coverImage.setVisibility(View.GONE);
        placeholderImage.setVisibility(View.GONE);
        loadingContainer.setVisibility(View.GONE);
        gifView.setVisibility(View.VISIBLE);
    }
}
