package com.dalvenor.news.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.dalvenor.news.data.config.AppConfig;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;

/**
 * The app's image loading over universal-image-loader: images are decoded at the size of their size type (see
 * AppConfig.imageSize) and kept in its memory and disk caches; results reach the callback on the main thread.
 */
public class ImageLoader {

    /** Receives a loaded image: finished false when loading failed, bitmap null when nothing could be decoded. */
    public interface ImageCallback {
        void onImageLoaded(boolean finished, Object bitmap, String url);
    }

    private final Context context;

    public ImageLoader(Context context) {
        this.context = context.getApplicationContext();
        synchronized (ImageLoader.class) {
            com.nostra13.universalimageloader.core.ImageLoader uil = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
            if (!uil.isInited()) {
                uil.init(new ImageLoaderConfiguration.Builder(this.context)
                        .diskCache(new UnlimitedDiskCache(new File(this.context.getCacheDir(), "images"))).build());
            }
        }
    }

    /**
     * Loads an image. reload drops the cached copies first; cacheOnDisk and cacheInMemory keep the result.
     */
    public void load(final String url, boolean reload, boolean cacheOnDisk, final ImageCallback callback, int sizeType,
                     boolean cacheInMemory) {
        com.nostra13.universalimageloader.core.ImageLoader uil = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        if (reload) {
            MemoryCacheUtils.removeFromCache(url, uil.getMemoryCache());
            DiskCacheUtils.removeFromCache(url, uil.getDiskCache());
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(cacheOnDisk)
                .cacheInMemory(cacheInMemory).handler(new Handler(Looper.getMainLooper())).build();
        uil.loadImage(url, AppConfig.imageSize(context, sizeType), options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (callback != null) callback.onImageLoaded(true, loadedImage, url);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (callback != null) callback.onImageLoaded(false, null, url);
            }
        });
    }

    /**
     * Shows an image in a view: loadingRes while it loads (resetView: also when the view already shows one),
     * failRes when it fails (0: none), fadeIn animates it in; the callback, when given, is told too.
     */
    public void displayImage(boolean resetView, boolean fadeIn, Object unused, ImageView view, int loadingRes,
                             int failRes, final String url, boolean reload, boolean cacheOnDisk,
                             final ImageCallback callback, int sizeType) {
        com.nostra13.universalimageloader.core.ImageLoader uil = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        if (reload) {
            MemoryCacheUtils.removeFromCache(url, uil.getMemoryCache());
            DiskCacheUtils.removeFromCache(url, uil.getDiskCache());
        }
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder().cacheOnDisk(cacheOnDisk)
                .cacheInMemory(true).resetViewBeforeLoading(resetView).showImageOnLoading(loadingRes)
                .showImageOnFail(failRes);
        if (fadeIn) options.displayer(new FadeInBitmapDisplayer(300));
        uil.displayImage(url, new ImageViewAware(view), options.build(), AppConfig.imageSize(context, sizeType),
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (callback != null) callback.onImageLoaded(true, loadedImage, url);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        if (callback != null) callback.onImageLoaded(false, null, url);
                    }
                }, null);
    }

    /** Whether the image is in the memory cache at this size type or in the disk cache. */
    public boolean isCached(String url, int sizeType) {
        com.nostra13.universalimageloader.core.ImageLoader uil = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        return uil.getMemoryCache().get(AppConfig.imageCacheKey(context, url, sizeType)) != null
                || DiskCacheUtils.findInCache(url, uil.getDiskCache()) != null;
    }
}
