package com.gartelin.yitu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.gartelin.yitu.bean.ResponseBeanReplayList;

import java.util.ArrayList;
import java.util.List;

/** The replies of one comment, one row each. Its item layout comes with the comment work. */
public class CommentReplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnReplyClickListener {
        void onReplyItemClick(View view, int index);
    }

    private final List<ResponseBeanReplayList.CommentReplay> data = new ArrayList<>();
    private OnReplyClickListener listener;

    public CommentReplyAdapter(Context context) {
    }

    public void setOnReplyClickListener(OnReplyClickListener listener) {
        this.listener = listener;
    }

    public List<ResponseBeanReplayList.CommentReplay> getData() {
        return data;
    }

    /** Shows a page of replies, in place of the shown ones when top (the first page). */
    public void setReplies(ResponseBeanReplayList replies, boolean top) {
        if (top) {
            data.clear();
        }
        if (replies != null && replies.list != null) {
            data.addAll(replies.list);
        }
    }

    public void clearComments() {
        data.clear();
    }

    public void addComments() {
        notifyDataSetChanged();
    }

    public void notifyAdapterChanged() {
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TextHolder(parent);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ResponseBeanReplayList.CommentReplay item = data.get(position);
        ((TextHolder) holder).text.setText(item.user_nickname + ": " + item.reply_content);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReplyItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
