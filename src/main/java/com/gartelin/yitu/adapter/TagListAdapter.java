/*
 * Shows each TagBean of the caller's list as a chip built by chip: 12 dp of horizontal padding,
 * half that vertically, and 13 sp dark text on the follow-tags background. The list is kept by
 * reference, so the caller's changes show once the adapter is notified.
 */
package com.gartelin.yitu.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartelin.yitu.R;
import com.gartelin.yitu.bean.TagBean;

import java.util.List;

/** Tags as chips of a FlowTagLayout (the hot tags of the followed-tags screen). */
public class TagListAdapter<T extends TagBean> extends BaseAdapter {
    private final Context context;
    private final List<T> tags;

    public TagListAdapter(Context context, List<T> tags) {
        this.context = context;
        this.tags = tags;
    }

    /** A tag chip: the text on the tag background, which shows the selected state. */
    static TextView chip(Context context, String text) {
        TextView view = new TextView(context);
        // Converts 12 dp to pixels for the screen's density, e.g. 36 px at density 3, so the chip
        // looks the same across screens. The cast drops any fraction.
        int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        view.setPadding(h, h / 2, h, h / 2);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        view.setTextColor(context.getResources().getColor(R.color.text_dark));
        view.setBackgroundResource(R.drawable.myfollow_tags_bg);
        view.setText(text);
        return view;
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new chip is built on every call and convertView is not used.
        return chip(context, tags.get(position).getTag_name());
    }
}
