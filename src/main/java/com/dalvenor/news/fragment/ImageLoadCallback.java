/*
 * Applies an image load result to whichever screen built this callback. The constructor sets
 * exactly one of page and fullImage, and the page branch returns before the full-image code runs.
 * Both branches set the screen's loaded flag, and ReloadClickListener reads the page's flag before
 * it loads again.
 */
package com.dalvenor.news.fragment;

import android.graphics.Bitmap;
import android.view.View;

import com.dalvenor.news.util.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;

/**
 * An image of an album page or of the full image screen loaded (the photo shows; the full image keeps the file
 * for sharing) or failed (the error shows; a tap loads again).
 */
class ImageLoadCallback implements ImageLoader.ImageCallback {
    private ImageFragment page;
    private BigImageSeeFragment fullImage;

    ImageLoadCallback(ImageFragment page) {
        this.page = page;
    }

    ImageLoadCallback(BigImageSeeFragment fullImage) {
        this.fullImage = fullImage;
    }

    @Override
    public void onImageLoaded(boolean finished, Object bitmap, String url) {
        // Success needs both a finished load and a non-null bitmap.
        boolean ok = finished && bitmap != null;
        if (page != null) {
            page.loaded = ok;
            page.loadingIcon.setVisibility(View.GONE);
            if (ok) {
                page.photoView.setImageBitmap((Bitmap) bitmap);
                page.reloadLayout.setVisibility(View.GONE);
            } else {
                page.placeholderText.setText("图片加载失败，点击重新加载");
                page.placeholderText.setVisibility(View.VISIBLE);
            }
            return;
        }
        fullImage.loaded = ok;
        fullImage.loadingView.setVisibility(View.GONE);
        if (ok) {
            // The file path is looked up in the image library's disk cache by the url. If the
            // image is not cached, the path stays null even though the photo shows.
            File file = DiskCacheUtils.findInCache(url,
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache());
            fullImage.filePath = file == null ? null : file.getAbsolutePath();
            fullImage.loadingLayout.setVisibility(View.GONE);
            fullImage.photoView.setVisibility(View.VISIBLE);
        } else {
            fullImage.statusText.setText("图片加载失败");
            fullImage.statusText.setVisibility(View.VISIBLE);
        }
    }
}
