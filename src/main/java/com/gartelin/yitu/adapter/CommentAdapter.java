package com.gartelin.yitu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.gartelin.yitu.bean.ResponseBeanCommentList;
import com.gartelin.yitu.view.LoadingHelper;

import java.util.ArrayList;
import java.util.List;

/** The comments of an image or group, one row each. The tabs, praise buttons and footer come with the comment work. */
public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadingHelper {
    public interface OnItemChildClickListener {
        void onItemChildClick(View view, int position);

        void onPraiseStep(String commentId, String type, String act);
    }

    private final List<Object> items = new ArrayList<>();
    private final boolean selectGroupTab, noGroupTab;
    private OnItemChildClickListener listener;

    public CommentAdapter(Context context, boolean selectGroupTab, boolean noGroupTab) {
        this.selectGroupTab = selectGroupTab;
        this.noGroupTab = noGroupTab;
    }

    public List<Object> getItems() {
        return items;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        this.listener = listener;
    }

    /** Shows a page of comments, in place of the shown ones when replace. */
    public void bindComments(ResponseBeanCommentList comments, boolean replace) {
        if (replace) {
            items.clear();
        }
        if (comments != null && comments.list != null) {
            items.addAll(comments.list);
        }
        notifyDataSetChanged();
    }

    public void showFooterLoading() {
    }

    public void showFooterNoMore() {
    }

    @Override
    public void hideFooter() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void showNoMoreData() {
        showFooterNoMore();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TextHolder(parent);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ResponseBeanCommentList.CommentItemBean item = (ResponseBeanCommentList.CommentItemBean) items.get(position);
        ((TextHolder) holder).text.setText(item.user_nickname + ": " + item.content);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemChildClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
