/*
 * Builds a horizontal strip of image thumbnails, one per adapter item whose type is 0, and strokes
 * a highlight rectangle over it to show the selection. setPagerAdapter registers an observer, so
 * every data change rebuilds the tabs and child ImageViews, which Glide then loads. Each tab gets
 * an exact width from its image's aspect ratio and the height given to setHeight. The tabs are
 * laid out left to right with mGap between them, and centered when they all fit. setCurrentPos
 * picks the tab for a pager position, and setIndicatorRate then moves the rectangle across that
 * tab and scrolls the strip. setHeight must come before the adapter, because tab widths are fixed
 * from mHeight when the tabs are built.
 */
package com.gartelin.yitu.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gartelin.yitu.adapter.AdapterDetailPage;
import com.gartelin.yitu.bean.DetailImageBean;
import com.gartelin.yitu.util.DensityUtil;
import com.gartelin.yitu.util.LogUtil;

import java.util.ArrayList;

public class HkDetailPageTabLayout extends ViewGroup {
    /**
     * mHeight is the tab height used for tab widths and measuring; mContentW is the total content
     * width, recomputed in onMeasure and used to decide centering and scrolling.
     */
    private int mHeight, mContentW;
    private ViewPager mViewPager;
    private AdapterDetailPage mPagerAdapter;
    private DataSetObserver mPagerAdapterObserver;
    private Tab mCurrentTab;
    private final Paint mSelectedIndicatorPaint;
    private int mSelectedPosition = -1;
    /**
     * mGap is 1dp in pixels and serves as the spacing between tabs, the border inset and the
     * stroke width; mIndicatorWidth stays 0 until the first draw.
     */
    private int mIndicatorLeft = 0, mIndicatorWidth = 0, mGap;
    private ValueAnimator mIndicatorAnimator;

    private final ArrayList<Tab> mTabs = new ArrayList<Tab>();

    public HkDetailPageTabLayout(Context context) {
        this(context, null);
    }

    public HkDetailPageTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HkDetailPageTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // ViewGroups skip drawing by default; this makes the framework call draw, where the
        // rectangle is painted.
        setWillNotDraw(false);
        mSelectedIndicatorPaint = new Paint();
        // Opaque yellow, drawn as an outline only.
        mSelectedIndicatorPaint.setColor(0xFFFFFF00);

        mGap = DensityUtil.dip2px(context, 1);
        mIndicatorLeft = mGap;
        mSelectedIndicatorPaint.setStrokeWidth(mGap);
        mSelectedIndicatorPaint.setStyle(Paint.Style.STROKE);
    }

    public void setHeight(int height){
        mHeight = height;
    }

    /**
     * Gives null when no tab has this adapter position (an item of non-zero type);
     * setIndicatorRate then parks the rectangle at the left edge.
     */
    public void setCurrentPos(int pos){
        mCurrentTab = getTabAt(pos);
    }

    public void setIndicatorRate(float rate){
        if(mCurrentTab == null) mIndicatorLeft = mGap;
        else {
            // Moves the rectangle by a fraction of the current tab's width. For example, left 100,
            // width 50, rate 0.4 and gap 2 give 100 + 20 - 1 = 119.
            mIndicatorLeft = (int) (mCurrentTab.mImageView.getLeft() + mCurrentTab.mWidth * rate- (mGap >> 1));
            if(mIndicatorLeft < mGap) mIndicatorLeft = mGap;
            int myw = getWidth();
            LogUtil.d("hkTab", "setIndicatorRate myw = "+myw+", mIndicatorLeft = "+mIndicatorLeft);
            // The strip scrolls only when its content is wider than the view. The rectangle is
            // kept at least 1.5 widths from the right edge: with a view width of 1000 and a
            // rectangle width of 100, delta is 850, so a left of 900 scrolls to 50. Before the
            // first draw the rectangle width is 0.
            if(mContentW > myw){
                int delta = (int) (myw - mIndicatorWidth * 1.5f);
                if(mIndicatorLeft > delta) scrollTo(mIndicatorLeft - delta, 0);
                else if(mIndicatorLeft < (mIndicatorWidth * 2)) scrollTo(0, 0);
            }
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The total is the leading gap, plus each width plus its gap, plus one more gap. Tabs of
        // 50 and 60 with gap 2 give 2 + 52 + 62 + 2 = 118.
        int totalWidth = mGap;
        for(int i = 0; i < mTabs.size(); i++){
            Tab tab = mTabs.get(i);

            int width_spec = MeasureSpec.makeMeasureSpec(tab.mWidth, MeasureSpec.EXACTLY);
            int height_spec = MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY);

            totalWidth += (tab.mWidth + mGap);
            tab.mImageView.measure(width_spec, height_spec);
        }
        mContentW = totalWidth + mGap;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int contentW = 0, borderW = 0;
        // When the view is not wider than the content, the tabs start one gap in; otherwise they
        // are centered. A width of 1000 and content of 118 give a border of 441.
        if(getWidth() <= mContentW) borderW = mGap;
        else {
            borderW = (getWidth() - mContentW) / 2;
        }
        int height = getHeight();
        LogUtil.d("hkTab", "onLayout l,r = "+l+", "+r);
        for(int i = 0; i < mTabs.size(); i++) {
            Tab tab = mTabs.get(i);

            int wl, wr, wt, wb;
            wl = borderW + contentW;
            // The vertical inset of two gaps matches the top and bottom of the rectangle drawn in
            // draw.
            wt = mGap * 2;
            wr = wl + tab.mWidth;
            wb = height - mGap * 2;
            tab.mImageView.layout(wl, wt, wr, wb);
            contentW += tab.mWidth;
            contentW += mGap;
        }

    }

    /**
     * Linear search by adapter position, since skipped items make tab indexes differ from adapter
     * positions.
     */
    private Tab getTabAt(int index){
        Tab ct = null;
        for(int i = 0; i < mTabs.size(); i++){
            Tab tab = mTabs.get(i);
            if(tab.mPosition == index){
                ct = tab;
                break;
            }
        }
        return ct;
    }

    private class PagerAdapterObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            populateFromPagerAdapter();
        }

        @Override
        public void onInvalidated() {
            populateFromPagerAdapter();
        }
    }

    /**
     * The old adapter is unregistered before the swap so it no longer rebuilds this view; one
     * observer is reused across adapters.
     */
    public void setPagerAdapter(@Nullable AdapterDetailPage adapter) {
        if (mPagerAdapter != null && mPagerAdapterObserver != null) {
            mPagerAdapter.unregisterDataSetObserver(mPagerAdapterObserver);
        }

        mPagerAdapter = adapter;
        if (adapter != null) {
            if (mPagerAdapterObserver == null) {
                mPagerAdapterObserver = new PagerAdapterObserver();
            }
            adapter.registerDataSetObserver(mPagerAdapterObserver);
        }
        populateFromPagerAdapter();
    }

    /**
     * Rebuilds everything from scratch: it clears tabs and child views, then adds a tab for each
     * type 0 item, keeping the adapter index as its position, and resets the scroll.
     */
    private void populateFromPagerAdapter() {
        mTabs.clear();
        removeAllViews();

        if (mPagerAdapter != null) {
            final int adapterCount = mPagerAdapter.getCount();
            for (int i = 0; i < adapterCount; i++) {
                DetailImageBean imgBean = mPagerAdapter.getImageBean(i);
                //只有类型为0的图片条目才生成tab
                if(imgBean.type == 0) {
                    Tab tab = new Tab(getContext(), imgBean, i);
                    ImageView v = tab.mImageView;
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(tab.mWidth, mHeight);
                    addView(v, lp);
                    mTabs.add(tab);
                    Glide.with(getContext()).load(imgBean.sUrl).dontAnimate().into(v);
                }
            }
        }
        scrollTo(0, 0);
    }

    public final class Tab{
        public int mPosition = -1;
        public int mWidth;
        public ImageView mImageView;
        public DetailImageBean mImageBean;
        public Object mTag;

        Tab(Context context, DetailImageBean imgBean, int pos) {
            mImageView = new ImageView(context);
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mImageBean = imgBean;
            mPosition = pos;
            // Width follows the aspect ratio in integer arithmetic, plus 1: a height of 90 and an
            // image of 160 by 90 give 161. An h of 0 throws ArithmeticException.
            mWidth = mHeight * mImageBean.w / mImageBean.h + 1;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        LogUtil.d("hkTab", "draw");
        if(mIndicatorWidth == 0) {
            // Computed once at the first draw and kept afterwards: a height of 160 and gap 2 give
            // 90 - 2 = 88.
            mIndicatorWidth = (getHeight() * 9/16) - mGap;
        }
        // Drawn after super.draw so the rectangle lies over the thumbnails.
        canvas.drawRect(mIndicatorLeft, mGap * 2, mIndicatorLeft + mIndicatorWidth, getHeight() - mGap * 2, mSelectedIndicatorPaint);
    }

}
