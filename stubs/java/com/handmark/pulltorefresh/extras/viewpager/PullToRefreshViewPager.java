// Stand-in for the handmark PullToRefresh library's ViewPager wrapper (not on Maven Central).
package com.handmark.pulltorefresh.extras.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that can be pulled sideways past its last page. A ViewPager (or subclass) child in the
 * layout is the one wrapped; without one a plain ViewPager is made.
 */
public class PullToRefreshViewPager extends PullToRefreshBase<ViewPager> {

    public PullToRefreshViewPager(Context context) {
        this(context, null);
    }

    public PullToRefreshViewPager(Context context, AttributeSet attrs) {
        super(context, attrs, ViewPager.class);
    }

    @Override
    protected boolean isVertical() {
        return false;
    }

    @Override
    protected ViewPager createRefreshableView(Context context) {
        ViewPager pager = new ViewPager(context);
        // fragment pager adapters need the pager to have an id
        pager.setId(generateViewId());
        return pager;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        PagerAdapter adapter = getRefreshableView().getAdapter();
        return adapter == null || getRefreshableView().getCurrentItem() >= adapter.getCount() - 1;
    }
}
