package com.gartelin.yitu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.gartelin.yitu.R;
import com.gartelin.yitu.bean.ChannelBean;

import java.util.ArrayList;
import java.util.List;

/** The category picker's channels; the current one shows selected, a tap picks one. */
public class ClassifyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnItemClickListener {
        void onChannelSelected(ChannelBean channel);
    }

    private final List<ChannelBean> channels = new ArrayList<>();
    private String currentTypeId;
    private OnItemClickListener listener;

    public ClassifyAdapter(Context context) {
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<ChannelBean> list, String currentTypeId) {
        channels.clear();
        channels.addAll(list);
        this.currentTypeId = currentTypeId;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextHolder holder = new TextHolder(parent);
        holder.itemView.setBackgroundResource(R.drawable.bg_item_checkable);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ChannelBean channel = channels.get(position);
        ((TextHolder) holder).text.setText(channel.getType_name());
        holder.itemView.setSelected(channel.getType_id().equals(currentTypeId));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChannelSelected(channel);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }
}
