package com.gartelin.yitu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartelin.yitu.R;
import com.gartelin.yitu.bean.ResponseBeanCommentList;
import com.gartelin.yitu.view.LoadingHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The comments of an image or group: the group / image tabs first (unless noGroupTab), one row a comment (a row of
 * viewType 1 says there are none), and a footer that shows the next page loading or the end. Positions handed to
 * the listener index {@link #getItems()}. Praise and step toggle at once and are reported to the listener.
 */
public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadingHelper {
    public interface OnItemChildClickListener {
        void onItemChildClick(View view, int position);

        void onPraiseStep(String commentId, String type, String act);
    }

    private static final int TYPE_COMMENT = 0, TYPE_EMPTY = 1, TYPE_TABS = 2, TYPE_FOOTER = 3;
    private static final int FOOTER_NONE = 0, FOOTER_LOADING = 1, FOOTER_NO_MORE = 2;

    private final Context context;
    private final List<Object> items = new ArrayList<>();
    private final boolean noGroupTab;
    private boolean groupTabSelected;
    private int footer = FOOTER_NONE;
    private OnItemChildClickListener listener;

    public CommentAdapter(Context context, boolean selectGroupTab, boolean noGroupTab) {
        this.context = context;
        this.groupTabSelected = selectGroupTab;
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
        if (replace || footer == FOOTER_LOADING) {
            footer = FOOTER_NONE;
        }
        notifyDataSetChanged();
    }

    private void setFooter(int state) {
        footer = state;
        notifyDataSetChanged();
    }

    public void showFooterLoading() {
        setFooter(FOOTER_LOADING);
    }

    public void showFooterNoMore() {
        setFooter(FOOTER_NO_MORE);
    }

    @Override
    public void hideFooter() {
        setFooter(FOOTER_NONE);
    }

    @Override
    public void hide() {
        hideFooter();
    }

    @Override
    public void showNoMoreData() {
        showFooterNoMore();
    }

    private int tabs() {
        return noGroupTab ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return tabs() + items.size() + (footer == FOOTER_NONE ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        int index = position - tabs();
        if (index < 0) {
            return TYPE_TABS;
        }
        if (index >= items.size()) {
            return TYPE_FOOTER;
        }
        return ((ResponseBeanCommentList.CommentItemBean) items.get(index)).viewType == 1 ? TYPE_EMPTY : TYPE_COMMENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_TABS ? R.layout.item_comment_tabs : viewType == TYPE_EMPTY ? R.layout.item_comment_empty
                : viewType == TYPE_FOOTER ? R.layout.item_list_footer : R.layout.item_comment;
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        View row = holder.itemView;
        switch (getItemViewType(position)) {
            case TYPE_TABS:
                bindTab(row.findViewById(R.id.tv_type_group), true);
                bindTab(row.findViewById(R.id.tv_type_image), false);
                break;
            case TYPE_FOOTER:
                ((TextView) row).setText(footer == FOOTER_LOADING ? R.string.loading : R.string.no_more);
                break;
            case TYPE_EMPTY:
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        childClick(v, holder);
                    }
                });
                break;
            default:
                bindComment(holder, (ResponseBeanCommentList.CommentItemBean) items.get(position - tabs()));
        }
    }

    private void bindTab(View tab, final boolean group) {
        tab.setSelected(group == groupTabSelected);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groupTabSelected = group;
                notifyItemChanged(0);
                if (listener != null) {
                    listener.onItemChildClick(v, 0);
                }
            }
        });
    }

    private void childClick(View v, RecyclerView.ViewHolder holder) {
        if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
            listener.onItemChildClick(v, holder.getAdapterPosition() - tabs());
        }
    }

    private void bindComment(final RecyclerView.ViewHolder holder, final ResponseBeanCommentList.CommentItemBean item) {
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.tv_nickname)).setText(item.user_nickname);
        ((TextView) row.findViewById(R.id.tv_content)).setText(item.content);
        ((TextView) row.findViewById(R.id.tv_time)).setText(formatTime(item.create_time));
        TextView praise = (TextView) row.findViewById(R.id.tv_praise);
        praise.setText(context.getString(R.string.comment_praise, item.like_num));
        praise.setSelected(item.is_like == 1);
        TextView step = (TextView) row.findViewById(R.id.tv_step);
        step.setText(context.getString(R.string.comment_step, item.step_num));
        step.setSelected(item.is_step == 1);
        TextView reply = (TextView) row.findViewById(R.id.tv_reply);
        reply.setText(item.reply_num > 0 ? context.getString(R.string.comment_replies, item.reply_num) : context.getString(R.string.reply));
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.tv_praise) {
                    item.is_like = 1 - item.is_like;
                    item.like_num += item.is_like == 1 ? 1 : -1;
                    praiseStep(holder, item.comment_id, "1", item.is_like == 1);
                } else if (v.getId() == R.id.tv_step) {
                    item.is_step = 1 - item.is_step;
                    item.step_num += item.is_step == 1 ? 1 : -1;
                    praiseStep(holder, item.comment_id, "2", item.is_step == 1);
                } else {
                    childClick(v, holder);
                }
            }
        };
        praise.setOnClickListener(click);
        step.setOnClickListener(click);
        reply.setOnClickListener(click);
        row.setOnClickListener(click);
    }

    private void praiseStep(RecyclerView.ViewHolder holder, String commentId, String type, boolean add) {
        notifyItemChanged(holder.getAdapterPosition());
        if (listener != null) {
            listener.onPraiseStep(commentId, type, add ? "add" : "del");
        }
    }

    /** A server time (seconds) as the lists show it. */
    static String formatTime(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(seconds * 1000));
    }
}
