// Stand-in for the origamilabs StaggeredGridView (not on Maven Central): a scrolling grid whose items keep
// their own heights, each put under the shortest column.
package com.origamilabs.library.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows every item of its adapter in two columns, rebuilt whenever the adapter's data changes (item views
 * are handed back to the adapter as convert views). A tap on an item goes to the item click listener.
 */
public class StaggeredGridView extends ScrollView {

    public interface OnItemClickListener {
        void onItemClick(StaggeredGridView parent, View view, int position, long id);
    }

    private static final int COLUMNS = 2;

    private final Columns columns;
    private ListAdapter adapter;
    private OnItemClickListener itemClickListener;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    public StaggeredGridView(Context context) {
        this(context, null);
    }

    public StaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        columns = new Columns(context);
        addView(columns, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        populate();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    private void populate() {
        List<View> old = new ArrayList<View>();
        for (int i = 0; i < columns.getChildCount(); i++) {
            old.add(columns.getChildAt(i));
        }
        columns.removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final View item = adapter.getView(i, i < old.size() ? old.get(i) : null, columns);
            final int position = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(StaggeredGridView.this, item, position,
                                adapter.getItemId(position));
                    }
                }
            });
            columns.addView(item);
        }
    }

    /** Lays its children out in equal-width columns, each child under the shortest column so far. */
    private static final class Columns extends ViewGroup {
        private int[] lefts = new int[0];
        private int[] tops = new int[0];

        Columns(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int columnWidth = (width - getPaddingLeft() - getPaddingRight()) / COLUMNS;
            int[] heights = new int[COLUMNS];
            int count = getChildCount();
            lefts = new int[count];
            tops = new int[count];
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                int height = child.getLayoutParams().height;
                child.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY), height >= 0
                        ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int shortest = 0;
                for (int c = 1; c < COLUMNS; c++) {
                    if (heights[c] < heights[shortest]) {
                        shortest = c;
                    }
                }
                lefts[i] = getPaddingLeft() + shortest * columnWidth;
                tops[i] = getPaddingTop() + heights[shortest];
                heights[shortest] += child.getMeasuredHeight();
            }
            int tallest = 0;
            for (int h : heights) {
                tallest = Math.max(tallest, h);
            }
            setMeasuredDimension(width, tallest + getPaddingTop() + getPaddingBottom());
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            for (int i = 0; i < getChildCount() && i < lefts.length; i++) {
                View child = getChildAt(i);
                child.layout(lefts[i], tops[i], lefts[i] + child.getMeasuredWidth(),
                        tops[i] + child.getMeasuredHeight());
            }
        }
    }
}
