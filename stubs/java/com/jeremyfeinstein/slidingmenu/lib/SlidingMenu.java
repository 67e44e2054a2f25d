package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library (not served): a frame holding a menu view behind the content view.
 * Opening the menu slides the content to the right so that the behind offset of it stays visible; a swipe to
 * the right on the content (from anywhere, or only from its left edge in margin mode) opens it, a tap or a swipe
 * to the left on the shifted content closes it.
 */
public class SlidingMenu extends FrameLayout {
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnCloseListener {
        void onClose();
    }

    private View menu;
    private View content;
    private int behindOffset;
    private float fadeDegree;
    private int touchMode = TOUCHMODE_MARGIN;
    private boolean showing;
    private float downX, downY;
    private OnOpenListener openListener;
    private OnCloseListener closeListener;

    public SlidingMenu(Context context) {
        super(context);
    }

    public void setMenu(View view) {
        if (menu != null) removeView(menu);
        menu = view;
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        menu.setVisibility(showing ? VISIBLE : INVISIBLE);
    }

    public void setContent(View view) {
        if (content != null) removeView(content);
        content = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        place();
    }

    /** Sets the width of content that stays in sight while the menu shows, from a dimension resource. */
    public void setBehindOffsetRes(int dimenRes) {
        behindOffset = getResources().getDimensionPixelSize(dimenRes);
        place();
    }

    /** Sets how far the menu fades while it is hidden (0 to 1). */
    public void setFadeDegree(float degree) {
        fadeDegree = degree;
        place();
    }

    /** Sets where a swipe may open the menu: TOUCHMODE_MARGIN, TOUCHMODE_FULLSCREEN or TOUCHMODE_NONE. */
    public void setTouchModeAbove(int mode) {
        touchMode = mode;
    }

    public void setOnOpenListener(OnOpenListener listener) {
        openListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }

    public boolean isMenuShowing() {
        return showing;
    }

    public void showMenu() {
        if (showing) return;
        showing = true;
        place();
        if (openListener != null) openListener.onOpen();
    }

    public void showContent() {
        if (!showing) return;
        showing = false;
        place();
        if (closeListener != null) closeListener.onClose();
    }

    public void toggle() {
        if (showing) showContent(); else showMenu();
    }

    private void place() {
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        if (content != null) content.setTranslationX(showing ? width - behindOffset : 0);
        if (menu != null) {
            menu.setVisibility(showing ? VISIBLE : INVISIBLE);
            menu.setAlpha(showing ? 1f : 1f - fadeDegree);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        place();
    }

    private boolean onContent(float x) {
        return !showing || x >= getWidth() - behindOffset;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            return showing && onContent(downX);
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX() - downX;
            return Math.abs(dx) > 2 * Math.abs(ev.getY() - downY) && Math.abs(dx) > slop() && mayOpen(dx);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            return true;
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - downX;
            if (showing && (dx < -slop() || Math.abs(dx) <= slop() && onContent(downX))) {
                showContent();
            } else if (dx > slop() && mayOpen(dx)) {
                showMenu();
            }
        }
        return true;
    }

    private boolean mayOpen(float dx) {
        if (showing) return dx < 0;
        if (dx <= 0 || touchMode == TOUCHMODE_NONE) return false;
        return touchMode == TOUCHMODE_FULLSCREEN || downX < 2 * slop();
    }

    private float slop() {
        return 16 * getResources().getDisplayMetrics().density;
    }
}
