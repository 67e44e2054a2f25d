package com.dalvenor.news.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvenor.news.util.ActivityTransition;
import com.dalvenor.news.util.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

/**
 * An image loaded or failed. Full image: the photo shows and its file is kept for sharing and the wallpaper.
 * Article: the image shows in its row at the list's width, fading in on a first load, and the article is handed a
 * copy of its own (it recycles the bitmap it is handed after sizing the row, and the loaded one stays in the memory
 * cache that the lists show); a failure shows its text.
 */
class ImageLoadListener implements ImageLoader.ImageCallback {
    private ImageBigSeeActivity fullImage;
    private NewsDetailVerticalActivity article;
    private int index;
    private LinearLayout loadingContainer;
    private ArrayList<ImageView> subImages;
    private boolean fadeIn;
    private GifImageView imageView;
    private ImageView placeholderImage, loadingAnimImage;
    private TextView placeholderText;

    ImageLoadListener(ImageBigSeeActivity fullImage) {
        this.fullImage = fullImage;
    }

    ImageLoadListener(NewsDetailVerticalActivity article, int index, LinearLayout loadingContainer, ImageView coverImage,
                      ArrayList<ImageView> subImages, boolean fadeIn, GifImageView imageView, ImageView placeholderImage,
                      ImageView loadingAnimImage, TextView placeholderText) {
        this.article = article;
        this.index = index;
        this.loadingContainer = loadingContainer;
        this.subImages = subImages;
        this.fadeIn = fadeIn;
        this.imageView = imageView;
        this.placeholderImage = placeholderImage;
        this.loadingAnimImage = loadingAnimImage;
        this.placeholderText = placeholderText;
        if (coverImage != null) coverImage.setVisibility(View.GONE);
    }

    @Override
    public void onImageLoaded(boolean finished, Object bitmap, String url) {
        boolean ok = finished && bitmap != null;
        if (fullImage != null) {
            fullImage.loaded = ok;
            fullImage.loadingImage.setVisibility(View.GONE);
            if (ok) {
                File file = DiskCacheUtils.findInCache(url,
                        com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache());
                fullImage.imagePath = file == null ? null : file.getAbsolutePath();
                fullImage.loadingLayout.setVisibility(View.GONE);
                fullImage.photoView.setVisibility(View.VISIBLE);
            } else {
                fullImage.hintView.setText("图片加载失败");
                fullImage.hintView.setVisibility(View.VISIBLE);
            }
            return;
        }
        loadingAnimImage.setVisibility(View.GONE);
        if (!ok) {
            article.imageObjects.get(index).setLoadMark("0");
            placeholderText.setText("图片加载失败");
            placeholderText.setVisibility(View.VISIBLE);
            return;
        }
        Bitmap image = (Bitmap) bitmap;
        placeholderImage.setVisibility(View.GONE);
        imageView.setImageBitmap(image);
        if (fadeIn) ActivityTransition.fadeIn(imageView);
        article.imageObjects.get(index).setLoadCompleteMark("1");
        Bitmap own = image.copy(image.getConfig() == null ? Bitmap.Config.ARGB_8888 : image.getConfig(), false);
        article.onImageLoaded(own, subImages, imageView, loadingContainer, index);
    }
}
