// Stand-in for the handmark PullToRefresh library's ListView wrapper (not on Maven Central).
package com.handmark.pulltorefresh.extras.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that can be pulled up past its last row. Besides the base's members: the listener of
 * setOnLastItemVisibleListener is told each time the last row comes into view, and the one of
 * setOnScrollListener gets the list's scroll events.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private OnLastItemVisibleListener lastItemListener;
    private AbsListView.OnScrollListener scrollListener;
    private boolean lastItemShown;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs, ListView.class);
    }

    @Override
    protected boolean isVertical() {
        return true;
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        ListView list = new ListView(context);
        list.setId(android.R.id.list);
        return list;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        if (list.getLastVisiblePosition() < adapter.getCount() - 1) {
            return false;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        return last != null && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        lastItemListener = listener;
        getRefreshableView().setOnScrollListener(relay);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        scrollListener = listener;
        getRefreshableView().setOnScrollListener(relay);
    }

    private final AbsListView.OnScrollListener relay = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            boolean shown = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
            // This stub calls the last-row listener from onScroll, once each time the last row
            // comes into view, even while a scroll is still under way; the PullToRefresh library
            // notes the last row in onScroll but calls the listener only once scrolling goes idle.
            if (shown && !lastItemShown && lastItemListener != null) {
                lastItemListener.onLastItemVisible();
            }
            lastItemShown = shown;
            if (scrollListener != null) {
                scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    };
}
