// Stand-in for the baoyz PullRefreshLayout (not on Maven Central), built on the support library's
// SwipeRefreshLayout: pulling its child down shows a spinner and calls the refresh listener.
package com.baoyz.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class PullRefreshLayout extends SwipeRefreshLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public PullRefreshLayout(Context context) {
        super(context);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The library draws one of several spinner styles; this stand-in has the one spinner only. */
    public void setRefreshStyle(int style) {
    }

    public void setColor(int color) {
        setColorSchemeColors(color);
    }

    public void setOnRefreshListener(final OnRefreshListener listener) {
        super.setOnRefreshListener(listener == null ? null : new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
    }
}
