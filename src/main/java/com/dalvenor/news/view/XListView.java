/*
 * Adds a header TextView that grows as the top of the list is pulled down, and a footer that
 * starts a load when tapped or when the end of the list is pulled up. Touch handling measures each
 * drag from the finger's down point, and letting go past the threshold calls autoRefresh. The host
 * must call stopRefresh or stopLoadMore when it is done, because the in-progress flags block new
 * requests until then.
 */
package com.dalvenor.news.view;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvenor.news.util.CacheUtil;

/**
 * A ListView with pull to refresh (drag the top of the list down and let go) and load more (the footer, tapped,
 * or the end of the list pulled up). The header tells the time of the last refresh, kept under the refresh time
 * key in CacheUtil (milliseconds).
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final TextView header;
    private final TextView footer;
    private IXListViewListener listener;
    private String refreshTimeKey;
    /**
     * refreshing and loadingMore are the in-progress flags; downY is -1 whenever no down position
     * is known.
     */
    private boolean refreshEnabled = true, loadEnabled = true, refreshing, loadingMore;
    private float downY = -1;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        // A height of 0 keeps the header hidden until a pull or a refresh gives it some height.
        header.setHeight(0);
        addHeaderView(header, null, false);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        // This is 12 dp of padding above and below, for example 36 px at density 3.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        footer.setPadding(0, pad, 0, pad);
        footer.setText("查看更多");
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        refreshEnabled = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        loadEnabled = enable;
        footer.setVisibility(enable ? VISIBLE : GONE);
        footer.setText("查看更多");
    }

    public void setRefreshTimeKey(String key) {
        refreshTimeKey = key;
    }

    /** Shows the header as refreshing and asks the listener to refresh. */
    public void autoRefresh() {
        if (refreshing || !refreshEnabled) return;
        refreshing = true;
        showHeader("正在刷新...", (int) (48 * getResources().getDisplayMetrics().density));
        setSelection(0);
        if (listener != null) listener.onRefresh();
    }

    public void stopRefresh() {
        refreshing = false;
        showHeader("", 0);
    }

    public void stopLoadMore() {
        loadingMore = false;
        footer.setText("查看更多");
    }

    private void startLoadMore() {
        // Load more never starts during a refresh, and a second load waits until stopLoadMore is
        // called.
        if (!loadEnabled || loadingMore || refreshing) return;
        loadingMore = true;
        footer.setText("正在加载...");
        if (listener != null) listener.onLoadMore();
    }

    private void showHeader(String text, int height) {
        String last = refreshTimeKey == null ? "" : CacheUtil.getInstance(getContext()).getString(refreshTimeKey, "");
        // Only a header that is shown gets the time line, and an empty or non-numeric cached value
        // is skipped rather than parsed.
        if (height > 0 && !TextUtils.isEmpty(last) && TextUtils.isDigitsOnly(last)) {
            text += "\n最后更新: " + DateFormat.format("MM-dd HH:mm", Long.parseLong(last));
        }
        header.setText(text);
        header.setHeight(height);
    }

    /** The finger's down position, taken here as a drag that starts on a row reaches onTouchEvent without it. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A pull must pass 60 dp after being halved, so at density 2 the threshold is 120 px and
        // the finger must travel more than 240 px.
        float threshold = 60 * getResources().getDisplayMetrics().density;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float pulled = ev.getY() - downY;
                if (downY >= 0 && refreshEnabled && !refreshing && getFirstVisiblePosition() == 0 && pulled > 0) {
                    // The header's height is half the drag, so the finger moves twice as far as
                    // the header grows.
                    showHeader(pulled / 2 > threshold ? "松开刷新" : "下拉刷新", (int) (pulled / 2));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // When no down position is known the drag counts as zero, which neither refreshes
                // nor loads more.
                float dy = downY < 0 ? 0 : ev.getY() - downY;
                downY = -1;
                if (!refreshing && refreshEnabled && getFirstVisiblePosition() == 0 && dy / 2 > threshold) {
                    autoRefresh();
                } else if (!refreshing) {
                    showHeader("", 0);
                    // An upward drag (negative dy) longer than the unhalved threshold, with the
                    // last row visible, loads more.
                    if (-dy > threshold && getLastVisiblePosition() >= getCount() - 1) startLoadMore();
                }
                break;
        }
        // The list still receives every event, so normal scrolling carries on alongside the pull.
        return super.onTouchEvent(ev);
    }
}
