/*
 * A ViewPager that shares touch gestures between page swiping and a ZoomImageView set through
 * setZoomImageView; without one it acts as a plain ViewPager. A page-change listener records which
 * page is scrolled and by how many pixels. onTouchEvent uses that record, together with the down
 * point, the down time and the velocity, to detect taps and long presses itself. It also snaps the
 * pager back to the current page when the image should pan instead, and asks the image to fling.
 * Every event then goes to the image's handleTouchEvent, and ViewPager only gets the event when
 * the image returns mode 0 or in the up case checked at the end.
 */
package com.gartelin.yitu.view;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.gartelin.yitu.util.LogUtil;

public class ZoomImageViewPager extends ViewPager {
    //当前页的可缩放图片视图，触摸事件会转发给它
    private ZoomImageView mImgView = null;
    //某一个页面滑动的位置（参考滑动相关的接口）：某个视图滑动到某位置
    private int mScolledPosition = 0;
    //某一个页面滑动的位置（参考滑动相关的接口）：mScolledPosition - 1视图向左滑动的位移
    private int mScolledOffsetPixels = 0;
    //一屏幕
    private int mPageWidth = 0;

    /**
     * Down time, down point and last x feed the tap, long-press and drag logic; mTouchSlop is the
     * scaled paging touch slop.
     */
    private long mPerformDownTime;
    private float mLastX, mPerformDownX, mPerformDownY;
    private VelocityTracker mVelocityTracker;
    private boolean mStartClick;
    private final int mTouchSlop;

    /**
     * These stored listeners replace View's own click handling and are fired from ACTION_UP.
     */
    private View.OnClickListener mOnClikListener;
    private View.OnLongClickListener mOnLongClikListener;

    public ZoomImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration config = ViewConfiguration.get(context);
        mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(config);

        this.addOnPageChangeListener(new OnPageChangeListener() {
            public void onPageSelected(int position) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mScolledPosition = position;
                mScolledOffsetPixels = positionOffsetPixels;
            }

            public void onPageScrollStateChanged(int state) {
                // State 0 is idle: the pager has settled, so the record is reset to the current
                // page with no offset.
                if (state == 0) {
                    mScolledPosition = getCurrentItem();
                    mScolledOffsetPixels = 0;
                }
                LogUtil.d("zoomview", "onPageScrollStateChanged state = "+state);
            }
        });

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The view width is taken as the width of one page for snapping.
        mPageWidth = getWidth();
    }

    public void setZoomImageView(ZoomImageView view) {
        this.mImgView = view;
    }

    public ZoomImageView getImgView() {
        return this.mImgView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handle = true;

        try {
            if(this.mImgView == null) {
                handle = super.onTouchEvent(event);
            } else {
                int action = event.getActionMasked();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        this.mPerformDownX = this.mLastX = event.getX();
                        this.mPerformDownY = event.getY();
                        this.mStartClick = true;
                        this.mPerformDownTime = SystemClock.uptimeMillis();
                        if(this.mVelocityTracker == null) {
                            this.mVelocityTracker = VelocityTracker.obtain();
                        } else {
                            this.mVelocityTracker.clear();
                        }

                        this.mVelocityTracker.addMovement(event);
                        // A new touch stops any fling the image is running.
                        mImgView.stopFling();
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        // A second finger may zoom only while the pager rests exactly on a page.
                        if(this.mScolledOffsetPixels != 0) {
                            this.mImgView.setCanZoom(false);
                        } else {
                            this.mImgView.setCanZoom(true);
                        }
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_CANCEL: {
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        float x = event.getX();
                        // Moving past the slop, in x while a click is still possible or in y at
                        // any time, ends the click candidate.
                        if((this.mStartClick && Math.abs(x - this.mPerformDownX) > (float)this.mTouchSlop) || Math.abs(event.getY() - this.mPerformDownY) > (float)this.mTouchSlop) {
                            this.mStartClick = false;
                        }

                        // Snapping is considered only when the image can be dragged sideways and
                        // is in touch mode 0.
                        if(this.mImgView.canHorizontalDrag() && this.mImgView.getTouchMode() == 0) {
                            float deltaX = x - this.mLastX;
                            this.mLastX = x;
                            int currentPosition = this.getCurrentItem();
                            // The pager is dragged partway toward the next page, and this move
                            // would bring the offset under one pixel while the image is at its
                            // right side. The pager is then scrolled back by exactly the remaining
                            // offset, and the event is rewritten as a down so the image and
                            // ViewPager start a new gesture. Offset 5 with deltaX 6 gives -1, so
                            // scrollBy(-5, 0).
                            if(this.mScolledPosition == currentPosition && (float)this.mScolledOffsetPixels - deltaX < 1.0F && this.mImgView.isOnRightSide()) {
                                this.scrollBy(-this.mScolledOffsetPixels, 0);
                                this.mScolledOffsetPixels = 0;
                                this.mScolledPosition = currentPosition;
                                event.setAction(0);
                            } else if(this.mScolledPosition == currentPosition - 1 && (float)this.mScolledOffsetPixels - deltaX > (float)(this.mPageWidth - 1) && this.mImgView.isOnLeftSide()) {
                                this.scrollBy(this.mPageWidth - this.mScolledOffsetPixels, 0);
                                this.mScolledOffsetPixels = 0;
                                this.mScolledPosition = currentPosition;
                                event.setAction(0);
                                LogUtil.d("zoomview", "mScolledPosition mScolledOffsetPixels-deltaX mPageWidth mImgView.isOnLeftSide() = "+mScolledPosition +", "+(mScolledOffsetPixels - deltaX) +", "+mPageWidth +", "+this.mImgView.isOnLeftSide());
                            }
                        }

                        this.mVelocityTracker.addMovement(event);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        float absX = Math.abs(event.getX() - this.mPerformDownX);
                        float absY = Math.abs(event.getY() - this.mPerformDownY);
                        // A tap is still a click candidate with no pager offset and within the
                        // slop. A press of at least 600 ms is a long click, one of at most 300 ms
                        // is a click, and anything in between fires neither. The break skips the
                        // fling, but the event still reaches handleTouchEvent below.
                        if(this.mStartClick && this.mScolledOffsetPixels == 0 && absX <= (float)this.mTouchSlop && absY <= (float)this.mTouchSlop) {
                            long pressDuration = SystemClock.uptimeMillis() - this.mPerformDownTime;
                            if(pressDuration >= 600L) {
                                if(this.mOnLongClikListener != null) {
                                    this.mOnLongClikListener.onLongClick(this);
                                }
                            } else if(pressDuration <= 300L && this.mOnClikListener != null) {
                                this.mOnClikListener.onClick(this);
                            }
                            break;
                        }

                        this.mVelocityTracker.addMovement(event);
                        this.mVelocityTracker.computeCurrentVelocity(1000);
                        float vX = this.mVelocityTracker.getXVelocity();
                        float vY = this.mVelocityTracker.getYVelocity();
                        int touchMode = this.mImgView.getTouchMode();
                        // In touch mode 1 the image is flung a seventh of the velocity in pixels
                        // per second: vX 2100 gives dx 300.
                        if(touchMode == 1) {
                            float dx = vX / 7.0F;
                            float dy = vY / 7.0F;
                            LogUtil.d("zoomvp", " vx = "+vX+", dx = "+dx);
                            this.mImgView.flingDistence((int)dx, (int)dy);
                        }
                        break;
                    }
                }
                int imgMode = this.mImgView.handleTouchEvent(event, this.mScolledOffsetPixels == 0);
                // Action 1 is ACTION_UP. For an up event, the image keeps it only while the scroll
                // spans at most five page widths in integer division; at a page width of 1080, a
                // scrollX of 6480 gives 6 and goes to ViewPager. A page width of 0 throws, and the
                // exception is caught below.
                if(imgMode != 0 && (event.getActionMasked() != 1 || Math.abs(this.getScrollX() / this.mPageWidth) <= 5)) {
                    handle = true;
                } else {
                    handle = super.onTouchEvent(event);
                }
            }
        } catch (Exception e) {
            // After an exception, handle keeps its last value, true unless the ViewPager call
            // already returned.
            e.printStackTrace();
        }

        return handle;
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.mOnClikListener = onClickListener;
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener onLongClickListener) {
        this.mOnLongClikListener = onLongClickListener;
    }
}
