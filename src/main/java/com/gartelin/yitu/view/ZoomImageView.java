package com.gartelin.yitu.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

/**
 * Image page of the detail pagers: in scale mode 1 the image first fills the fill rect (cropped to cover it, never
 * smaller than filling the limit rect), in mode 0 it fits in the view; it can be pinched larger and, once larger,
 * dragged and flung. ZoomImageViewPager forwards its touches here; touch mode 0 leaves the gesture to the pager, 1
 * keeps it for the image (always, while the parent may not scroll).
 */
public class ZoomImageView extends ImageView {
    private static final float MAX_ZOOM = 4f;
    private final Matrix matrix = new Matrix();
    private final RectF bounds = new RectF();
    private RectF fillRect, limitRect;
    private float baseScale = 1f;
    private boolean canZoom = true;
    private boolean parentCanScroll = true;
    private int scaleMode;
    private float lastX, lastY, downX, downY;
    /** How far the image has been panned by the current touch. */
    private float scrolled;
    private final ScaleGestureDetector scaleDetector;
    private ValueAnimator fling;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!canZoom) {
                    return false;
                }
                float scale = currentScale();
                float factor = Math.max(baseScale / scale, Math.min(MAX_ZOOM * baseScale / scale, detector.getScaleFactor()));
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    public void setFirstFillRect(RectF rect) {
        fillRect = rect;
    }

    public void setMinLimitRect(RectF rect) {
        limitRect = rect;
    }

    public void setScaleMode(int mode) {
        scaleMode = mode;
    }

    public void setParentCanScroll(boolean canScroll) {
        parentCanScroll = canScroll;
    }

    public void setCanZoom(boolean canZoom) {
        this.canZoom = canZoom;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    /** Scales the image to cover the fill rect (scale mode 1) or to fit in the view, centred. */
    private void resetMatrix() {
        Drawable d = getDrawable();
        RectF target = fillRect != null ? fillRect : new RectF(0, 0, getWidth(), getHeight());
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || target.width() <= 0) {
            return;
        }
        if (scaleMode == 1) {
            baseScale = Math.max(target.width() / d.getIntrinsicWidth(), target.height() / d.getIntrinsicHeight());
            RectF limit = limitRect != null ? limitRect : target;
            baseScale = Math.max(baseScale, Math.max(limit.width() / d.getIntrinsicWidth(), limit.height() / d.getIntrinsicHeight()));
        } else {
            target = new RectF(0, 0, getWidth(), getHeight());
            baseScale = Math.min(target.width() / d.getIntrinsicWidth(), target.height() / d.getIntrinsicHeight());
        }
        matrix.reset();
        matrix.postScale(baseScale, baseScale);
        matrix.postTranslate(target.centerX() - d.getIntrinsicWidth() * baseScale / 2,
                target.centerY() - d.getIntrinsicHeight() * baseScale / 2);
        setImageMatrix(matrix);
    }

    private float currentScale() {
        float[] v = new float[9];
        matrix.getValues(v);
        return v[Matrix.MSCALE_X];
    }

    /** Image bounds on the view. */
    private RectF imageBounds() {
        Drawable d = getDrawable();
        bounds.set(0, 0, d == null ? 0 : d.getIntrinsicWidth(), d == null ? 0 : d.getIntrinsicHeight());
        matrix.mapRect(bounds);
        return bounds;
    }

    /** Keeps the image over the view: no gap at an edge where the image is larger than the view. */
    private void applyMatrix() {
        RectF b = imageBounds();
        float dx = 0, dy = 0;
        if (b.width() >= getWidth()) {
            dx = b.left > 0 ? -b.left : (b.right < getWidth() ? getWidth() - b.right : 0);
        }
        if (b.height() >= getHeight()) {
            dy = b.top > 0 ? -b.top : (b.bottom < getHeight() ? getHeight() - b.bottom : 0);
        }
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    public boolean isZoomed() {
        return currentScale() > baseScale * 1.01f;
    }

    public int getTouchMode() {
        return isZoomed() || !parentCanScroll ? 1 : 0;
    }

    public boolean canHorizontalDrag() {
        return imageBounds().width() > getWidth() + 1;
    }

    public boolean isOnLeftSide() {
        return imageBounds().left >= -1;
    }

    public boolean isOnRightSide() {
        return imageBounds().right <= getWidth() + 1;
    }

    public boolean isAtLeftEdge() {
        return isOnLeftSide();
    }

    public boolean isAtRightEdge() {
        return isOnRightSide();
    }

    /** How far the current touch has panned the image, in pixels (0 while it is not zoomed, as it does not move then). */
    public int getScrollDistance() {
        return (int) scrolled;
    }

    /** Pans a zoomed image by (dx, dy), slowing down over 300 ms. */
    public void flingDistence(final int dx, final int dy) {
        stopFling();
        if (!isZoomed()) {
            return;
        }
        fling = ValueAnimator.ofFloat(0f, 1f).setDuration(300);
        fling.setInterpolator(new DecelerateInterpolator());
        fling.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private float done;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                matrix.postTranslate(dx * (f - done), dy * (f - done));
                done = f;
                applyMatrix();
            }
        });
        fling.start();
    }

    public void stopFling() {
        if (fling != null) {
            fling.cancel();
        }
    }

    /** Handles a touch forwarded by the pager; returns the touch mode (1 = the image took it). */
    public int handleTouchEvent(MotionEvent event, boolean pagerAtRest) {
        if (pagerAtRest && canZoom) {
            scaleDetector.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                scrolled = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isZoomed() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    scrolled += Math.hypot(event.getX() - lastX, event.getY() - lastY);
                    applyMatrix();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        return getTouchMode();
    }
}
