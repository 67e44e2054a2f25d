// Stand-in for the baoyz PullRefreshLayout library's spinner drawable (not on Maven Central): the base a
// custom spinner extends.
package com.baoyz.widget;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

public abstract class RefreshDrawable extends Drawable implements Animatable {

    public RefreshDrawable(Context context, PullRefreshLayout layout) {
    }

    /** How far the pull has gone, 0 to 1. */
    public abstract void setPercent(float percent);

    public abstract void setColorSchemeColors(int[] colors);

    public abstract void offsetTopAndBottom(int offset);

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
