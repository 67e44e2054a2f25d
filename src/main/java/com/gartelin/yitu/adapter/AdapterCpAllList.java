package com.gartelin.yitu.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gartelin.yitu.R;
import com.gartelin.yitu.activity.ActivityCpImgList;
import com.gartelin.yitu.bean.CpBean;
import com.gartelin.yitu.util.GridSpanLookup;

import java.util.ArrayList;
import java.util.List;

/**
 * The CP grid of one section of all CPs (three columns: logo and name; a tap opens the CP's albums), with a loading
 * row across the grid while more load.
 */
public class AdapterCpAllList extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements GridSpanLookup.SpanProvider {
    private static final int TYPE_FOOTER = 1;
    private final List<CpBean> data = new ArrayList<>();
    private final Activity activity;
    private boolean loadingMore;

    public AdapterCpAllList(Activity activity) {
        this.activity = activity;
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
        if (viewType == TYPE_FOOTER) {
            return new TextHolder(parent);
        }
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.activity_cpall_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < data.size()) {
            final CpBean cp = data.get(position);
            Glide.with(activity).load(cp.cpLogoUrl).dontAnimate().into((ImageView) holder.itemView.findViewById(R.id.imageView));
            ((TextView) holder.itemView.findViewById(R.id.title)).setText(cp.cpName);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(new Intent(activity, ActivityCpImgList.class).putExtra(ActivityCpImgList.KEY_CPBEAN, cp));
                    activity.overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);
                }
            });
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
