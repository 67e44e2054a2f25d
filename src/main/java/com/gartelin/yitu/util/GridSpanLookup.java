package com.gartelin.yitu.util;

import android.support.v7.widget.GridLayoutManager;

/** Span sizes of a grid taken from its adapter. */
public class GridSpanLookup extends GridLayoutManager.SpanSizeLookup {
    /** An adapter that tells how many columns each item spans. */
    public interface SpanProvider {
        int getSpanSize(int position);
    }

    private final SpanProvider provider;

    public GridSpanLookup(SpanProvider provider) {
        this.provider = provider;
    }

    @Override
    public int getSpanSize(int position) {
        return provider.getSpanSize(position);
    }
}
