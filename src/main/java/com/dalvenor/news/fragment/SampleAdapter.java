package com.dalvenor.news.fragment;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The rows of SampleListFragment, one text line each.
 */
public class SampleAdapter extends ArrayAdapter<SampleItem> {

    public SampleAdapter(SampleListFragment fragment, Context context) {
        super(context, android.R.layout.simple_list_item_1);
    }
}
