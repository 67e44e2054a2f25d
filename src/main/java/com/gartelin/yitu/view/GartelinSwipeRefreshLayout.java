/*
 * Extends SwipeRefreshLayout and changes only how nested scrolls start, leaving all other refresh
 * behaviour to the parent class.
 */
package com.gartelin.yitu.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

public class GartelinSwipeRefreshLayout extends SwipeRefreshLayout {

    public GartelinSwipeRefreshLayout(Context context) {
        super(context);

    }

    public GartelinSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    // 刷新中不接受嵌套滚动
    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // The && short-circuits, so the parent class is not consulted at all while a refresh is
        // running.
        return !isRefreshing() && super.onStartNestedScroll(child, target, nestedScrollAxes);
    }
}
