package com.gartelin.yitu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.gartelin.yitu.bean.ResponseBeanMessageList;

import java.util.ArrayList;
import java.util.List;

/** The message centre's list, one row a message. Its item layout and footer states come with the comment work. */
public class CommentMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface CommentMessageItemListener {
        void onItemClick(View view, int position);

        void onUserClick(View view, int position);
    }

    private final List<ResponseBeanMessageList.MessageBean> data = new ArrayList<>();
    private CommentMessageItemListener listener;

    public CommentMessageAdapter(Context context) {
    }

    public void setItemListener(CommentMessageItemListener listener) {
        this.listener = listener;
    }

    public List<ResponseBeanMessageList.MessageBean> getData() {
        return data;
    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    public void setData(List<ResponseBeanMessageList.MessageBean> list, boolean clear) {
        if (clear) {
            data.clear();
        }
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void showLoading() {
    }

    public void showNoContent() {
    }

    public void showServerError() {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TextHolder(parent);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ResponseBeanMessageList.MessageBean item = data.get(position);
        ((TextHolder) holder).text.setText(item.nickname + ": " + item.content);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
