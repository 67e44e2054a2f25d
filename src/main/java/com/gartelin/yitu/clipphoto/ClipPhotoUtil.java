package com.gartelin.yitu.clipphoto;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/** Captures what a view shows. */
public class ClipPhotoUtil {
    /** The view drawn into a bitmap of the given size, or null without a view. */
    public static Bitmap captureBitmap(View view, int width, int height) {
        if (view == null || width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
