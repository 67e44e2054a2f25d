/*
 * Before ImageView draws, the canvas is clipped to the rectangle from y = topEdge down to the
 * bottom. setTopEdge moves that edge and posts a redraw for the next animation frame, so the edge
 * can track scrolling smoothly.
 */
package com.gartelin.yitu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 只绘制 topEdge 以下的区域，上方部分保持透明
 */

public class BgImageView extends ImageView {
    /**
     * Measured in pixels from the view's top: 0 draws the whole image, and a value at or past the
     * height draws nothing.
     */
    private int topEdge;

    public BgImageView(Context context) {
        super(context);
    }

    public BgImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void setTopEdge(int topEdge) {
        this.topEdge = topEdge;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        canvas.save();
        // save and restore limit the clip to this draw pass so it does not affect later drawing on
        // the same canvas.
        canvas.clipRect(0, topEdge, getWidth(), getHeight());
        super.onDraw(canvas);
        canvas.restore();
    }
}
