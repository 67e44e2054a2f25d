/*
 * Holds its own copy of the tag words and turns each into a padded TextView. It reuses the
 * recycled view when that view is a TextView, and setData replaces the whole copy and then tells
 * the layout to redraw.
 */
package com.gartelin.yitu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Tags (search words) as chips for a FlowTagLayout. */
public class TagAdapter2<T> extends BaseAdapter {
    private final Context context;
    private final List<T> data = new ArrayList<>();

    public TagAdapter2(Context context) {
        this.context = context;
    }

    /**
     * Copies the given items in place of the old ones, so later edits to the caller's list don't
     * show until the next call. A null list throws.
     */
    public void setData(List<T> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setPadding(24, 8, 24, 8);
        view.setText(String.valueOf(data.get(position)));
        return view;
    }
}
