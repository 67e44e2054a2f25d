package com.gartelin.yitu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.gartelin.yitu.bean.ChannelBean;
import com.gartelin.yitu.bean.CpBean;
import com.gartelin.yitu.ui.activity.ActivityDetailPage_Home;
import com.gartelin.yitu.util.GridSpanLookup;

import java.util.ArrayList;
import java.util.List;

/** The channel picker's grid: the ad view across the row, the channels, then the CPs. A tap picks a channel or CP. */
public class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements GridSpanLookup.SpanProvider {
    private final Context context;
    private final List<ChannelBean> channels = new ArrayList<>();
    private final List<CpBean> cps = new ArrayList<>();
    private View ad;

    public ChannelAdapter(Context context) {
        this.context = context;
    }

    public void setChannels(List<ChannelBean> list) {
        channels.clear();
        channels.addAll(list);
        notifyDataSetChanged();
    }

    public void setCps(List<CpBean> list) {
        cps.clear();
        cps.addAll(list);
        notifyDataSetChanged();
    }

    public void setAd(View ad) {
        this.ad = ad;
        notifyDataSetChanged();
    }

    private int adCount() {
        return ad == null ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < adCount() ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            if (ad.getParent() != null) {
                ((ViewGroup) ad.getParent()).removeView(ad);
            }
            return new RecyclerView.ViewHolder(ad) {
            };
        }
        return new TextHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TextHolder) {
            int i = position - adCount();
            final boolean channel = i < channels.size();
            final String id = channel ? channels.get(i).getType_id() : cps.get(i - channels.size()).getCp_id();
            final String name = channel ? channels.get(i).getType_name() : cps.get(i - channels.size()).cpName;
            ((TextHolder) holder).text.setText(name);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pick(channel ? 2 : 3, id, name);
                }
            });
        }
    }

    /** Hands the picked channel (type 2) or CP (type 3) to the screen that opened the picker: result 1 with type, _id, _name. */
    private void pick(int type, String id, String name) {
        Activity activity = (Activity) context;
        activity.setResult(1, new Intent().putExtra(ActivityDetailPage_Home.EXTRA_TYPE, type)
                .putExtra(ActivityDetailPage_Home.EXTRA_ID, id).putExtra(ActivityDetailPage_Home.EXTRA_NAME, name));
        activity.finish();
    }

    @Override
    public int getItemCount() {
        return adCount() + channels.size() + cps.size();
    }

    @Override
    public int getSpanSize(int position) {
        return position < adCount() ? 3 : 1;
    }
}
