package com.gartelin.yitu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gartelin.yitu.bean.ChannelBean;
import com.gartelin.yitu.view.FlowTag.OnInitSelectedPosition;

import java.util.List;

/** Channels as chips of a FlowTagLayout; a followed channel's chip starts selected. */
public class ChannelAdapter2 extends BaseAdapter implements OnInitSelectedPosition {
    private final Context context;
    private final List<ChannelBean> channels;

    public ChannelAdapter2(Context context, List<ChannelBean> channels) {
        this.context = context;
        this.channels = channels;
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Object getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return TagListAdapter.chip(context, channels.get(position).getType_name());
    }

    @Override
    public boolean isSelectedPosition(int position) {
        return channels.get(position).isFollow();
    }
}
