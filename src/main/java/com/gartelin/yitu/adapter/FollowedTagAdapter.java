/*
 * Builds one chip for each followed tag from the list it is given. It draws every chip as
 * selected, since every tag listed here is followed. The list is held by reference rather than
 * copied.
 */
package com.gartelin.yitu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gartelin.yitu.bean.TagBean;

import java.util.List;

/** The followed tags as chips of a FlowTagLayout; a tap on one unfollows it. */
public class FollowedTagAdapter extends BaseAdapter {
    private final Context context;
    private final List<TagBean> tags;

    public FollowedTagAdapter(Context context, List<TagBean> tags) {
        this.context = context;
        this.tags = tags;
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
        // A new chip is made on every call and convertView is ignored, so a chip is never reused
        // for another tag.
        View chip = TagListAdapter.chip(context, tags.get(position).getTag_name());
        // Selected means followed; if this line is removed, the chips look like tags that are not
        // followed.
        chip.setSelected(true);
        return chip;
    }
}
