/*
 * Builds one child view per adapter item and places them left to right in rows, starting a new row
 * when the next tag would pass the available width. A registered data-set observer rebuilds every
 * child and the selection on each adapter change. onMeasure and onLayout walk the children with
 * the same wrapping rule, so tags land in the rows the measured height counted. The selection is a
 * list of positions that click handlers update in multi mode; an adapter implementing
 * OnInitSelectedPosition seeds it on each reload.
 */
package com.gartelin.yitu.view.FlowTag;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out the views of a ListAdapter as tags in rows, wrapping to a new row when one is full. A tag click is
 * reported to the click listener; in multi-select mode (2) it also toggles the tag and reports the selection.
 */
public class FlowTagLayout extends ViewGroup {
    /**
     * With any mode other than FLOW_TAG_CHECKED_MULTI a click only reaches the click listener.
     */
    public static final int FLOW_TAG_CHECKED_NONE = 0;
    public static final int FLOW_TAG_CHECKED_MULTI = 2;

    private ListAdapter adapter;
    private OnTagClickListener clickListener;
    private OnTagSelectListener selectListener;
    private int checkedMode = FLOW_TAG_CHECKED_NONE;
    /**
     * Selected positions in the order they were picked; cleared on every reload.
     */
    private final List<Integer> selected = new ArrayList<>();
    /**
     * Applied around every tag; the children's own LayoutParams margins are not read.
     */
    private int marginLeft, marginTop, marginRight, marginBottom;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            reload();
        }
    };

    public FlowTagLayout(Context context) {
        super(context);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered so its changes no longer rebuild this layout.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        // adapter must be non-null.
        adapter.registerDataSetObserver(observer);
        reload();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        clickListener = listener;
    }

    public void setOnTagSelectListener(OnTagSelectListener listener) {
        selectListener = listener;
    }

    public void setTagCheckedMode(int mode) {
        checkedMode = mode;
    }

    public void setTagMargins(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
        // Only a new layout pass is requested, since the margins enter both onMeasure and
        // onLayout.
        requestLayout();
    }

    /** The margins around each tag (the same as setTagMargins). */
    public void setChildViewMargin(int left, int top, int right, int bottom) {
        setTagMargins(left, top, right, bottom);
    }

    private void reload() {
        // Every change rebuilds from scratch: no view is reused (convertView is null), and the
        // selection is reset before being seeded again.
        removeAllViews();
        selected.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A final copy per iteration, so each click handler keeps its own position.
            final int position = i;
            final View child = adapter.getView(i, null, this);
            if (adapter instanceof OnInitSelectedPosition && ((OnInitSelectedPosition) adapter).isSelectedPosition(i)) {
                selected.add(i);
                child.setSelected(true);
            }
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkedMode == FLOW_TAG_CHECKED_MULTI) {
                        // Toggles the position; Integer.valueOf makes remove() drop that value
                        // rather than the element at that index.
                        boolean now = !selected.contains(position);
                        if (now) {
                            selected.add(position);
                        } else {
                            selected.remove(Integer.valueOf(position));
                        }
                        child.setSelected(now);
                        if (selectListener != null) {
                            // The listener gets a copy, so keeping or changing it does not touch
                            // this layout's list.
                            selectListener.onTagSelect(FlowTagLayout.this, position, now, new ArrayList<>(selected));
                        }
                    }
                    // Called in every mode, after any selection change.
                    if (clickListener != null) {
                        clickListener.onTagClick(FlowTagLayout.this, child, position);
                    }
                }
            });
            addView(child);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width left for tags inside the padding.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an UNSPECIFIED width nothing wraps, so all tags stay in one row.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int x = 0, rowHeight = 0, height = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth() + marginLeft + marginRight;
            int h = child.getMeasuredHeight() + marginTop + marginBottom;
            // Wraps only when the row already holds a tag, so a tag wider than maxWidth gets a row
            // of its own. Example: maxWidth 300, tags 120 and 150 fill 270; a third tag of 100
            // would reach 370, so it starts row two.
            if (bounded && x > 0 && x + w > maxWidth) {
                height += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            x += w;
            // widest tracks the longest row, which becomes the wanted width.
            widest = Math.max(widest, x);
            rowHeight = Math.max(rowHeight, h);
        }
        // The last row's height is added here, because the loop adds a row only when the next one
        // starts.
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps the wanted size under an AT_MOST limit and uses an EXACTLY size as
        // given.
        setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Same wrapping as onMeasure, but against the width actually laid out.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth() + marginLeft + marginRight;
            int h = child.getMeasuredHeight() + marginTop + marginBottom;
            if (x > 0 && x + w > maxWidth) {
                y += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            int left = getPaddingLeft() + x + marginLeft;
            // The margins offset the child inside its slot, whose width already counts both
            // horizontal margins.
            child.layout(left, y + marginTop, left + child.getMeasuredWidth(), y + marginTop + child.getMeasuredHeight());
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
