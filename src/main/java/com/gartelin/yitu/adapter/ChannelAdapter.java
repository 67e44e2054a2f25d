package com.gartelin.yitu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.gartelin.yitu.bean.ChannelBean;
import com.gartelin.yitu.bean.CpBean;
import com.gartelin.yitu.util.GridSpanLookup;

import java.util.ArrayList;
import java.util.List;

/** The channel picker's grid: the ad view across the row, the channels, then the CPs. Picking comes with the channel work. */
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
            ((TextHolder) holder).text.setText(i < channels.size() ? channels.get(i).getType_name() : cps.get(i - channels.size()).cpName);
        }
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
