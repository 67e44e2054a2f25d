/*
 * Starts Glide image requests into ImageViews. The shared instance builds a request with a chosen
 * crop, fade and size, while the static helpers load resources, URLs with full disk caching, local
 * paths with no caching, and circles. The circle helper hands Glide a CircleTransform, which cuts
 * a centred square from the decoded bitmap and paints it as a circle.
 */
package com.gartelin.yitu.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/** Image loading through Glide 3. */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Loads a URL into a view. mode 2 crops to fill the view, others fit it; animate cross-fades; a width and height
     * above zero load the image at that size.
     */
    public void loadImage(Context context, String url, ImageView view, int mode, boolean animate, int width, int height) {
        // DiskCacheStrategy.ALL keeps both the source and the transformed result on disk.
        com.bumptech.glide.DrawableRequestBuilder<String> request = Glide.with(context).load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        request = mode == 2 ? request.centerCrop() : request.fitCenter();
        if (!animate) {
            request = request.dontAnimate();
        }
        // The override applies only when both sides are positive; otherwise Glide sizes the load
        // from the view.
        if (width > 0 && height > 0) {
            request = request.override(width, height);
        }
        request.into(view);
    }

    public static void loadResource(Context context, int resId, ImageView view) {
        Glide.with(context).load(resId).into(view);
    }

    public static void loadUrl(Context context, String url, ImageView view) {
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(view);
    }

    public static void displayImage(Context context, String url, ImageView view) {
        loadUrl(context, url, view);
    }

    public static void loadLocalImage(Context context, String path, ImageView view) {
        // Skipping both the memory and disk caches makes each load read the file at path again.
        Glide.with(context).load(path).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(view);
    }

    public static void loadCircleImage(Context context, String url, ImageView view) {
        Glide.with(context).load(url).bitmapTransform(new CircleTransform(context)).into(view);
    }

    /** Crops the image to a centred circle. */
    static class CircleTransform extends BitmapTransformation {
        CircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            // The shorter side sets the square: a 300x200 source gives size 200, cropped from x
            // 50, y 0.
            int size = Math.min(source.getWidth(), source.getHeight());
            Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
            paint.setShader(new BitmapShader(square, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            // The clamped shader paints the square's pixels, so the circle of radius size/2 shows
            // the centre crop; outWidth and outHeight are not used.
            new Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide 3 puts this id into its cache keys, so every circle result of one source
            // shares a key.
            return "circle";
        }
    }
}
