package com.gartelin.yitu.customview.zoomview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.gartelin.yitu.view.ZoomImageView;

/** The album pager's zoomable image, which also hands out the bitmap it shows. */
public class Zoomimageview_new extends ZoomImageView {
    public Zoomimageview_new(Context context) {
        super(context);
    }

    public Zoomimageview_new(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The bitmap shown, at its own size; null before one is set. */
    public Bitmap getOriginalBmp() {
        Drawable drawable = getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }
}
