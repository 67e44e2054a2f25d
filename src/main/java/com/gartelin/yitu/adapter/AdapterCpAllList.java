package com.gartelin.yitu.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.gartelin.yitu.R;
import com.gartelin.yitu.bean.CpBean;
import com.gartelin.yitu.util.GridSpanLookup;

import java.util.ArrayList;
import java.util.List;

/** The CP grid of one section of all CPs (three columns), with a loading row across the grid while more load. */
public class AdapterCpAllList extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements GridSpanLookup.SpanProvider {
    private static final int TYPE_FOOTER = 1;
    private final List<CpBean> data = new ArrayList<>();
    private boolean loadingMore;

    public AdapterCpAllList(Activity activity) {
    }

    public List<CpBean> getDataList() {
        return data;
    }

    public void setData(List<CpBean> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(List<CpBean> list) {
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void showLoadingMore() {
        loadingMore = true;
        notifyDataSetChanged();
    }

    public void hideLoadingMore() {
        loadingMore = false;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position < data.size() ? 0 : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TextHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < data.size()) {
            ((TextHolder) holder).text.setText(data.get(position).cpName);
        } else {
            ((TextHolder) holder).text.setText(R.string.loading_more);
        }
    }

    @Override
    public int getItemCount() {
        return data.size() + (loadingMore ? 1 : 0);
    }

    @Override
    public int getSpanSize(int position) {
        return position < data.size() ? 1 : 3;
    }
}
