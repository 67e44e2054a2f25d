package com.dalvenor.news.fragment;

/**
 * A row of SampleListFragment's list: a title and an icon resource.
 */
public class SampleItem {
    public final String tag;
    public final int iconRes;

    public SampleItem(SampleListFragment fragment, String tag, int iconRes) {
        this.tag = tag;
        this.iconRes = iconRes;
    }

    @Override
    public String toString() {
        return tag;
    }
}
