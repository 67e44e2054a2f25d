/*
 * Shows one comment's thread as a list: the comment at position 0, then either its replies or a
 * single "no replies" row. Data is loaded in two steps. setReplies() or clearComments() change the
 * state without notifying the view, and addComments() or notifyAdapterChanged() then redraw it.
 * Until a top page has supplied the comment, the list is empty even if replies are stored. Tap
 * positions are shifted down by one before they reach the listener, so they index getData().
 */
package com.gartelin.yitu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartelin.yitu.R;
import com.gartelin.yitu.bean.ResponseBeanReplayList;

import java.util.ArrayList;
import java.util.List;

/**
 * The replies of one comment: the comment itself first, then one row a reply, or a row that says there are none (a
 * tap on it, id ll_comment_no, writes the first). Indexes handed to the listener index {@link #getData()}.
 */
public class CommentReplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnReplyClickListener {
        void onReplyItemClick(View view, int index);
    }

    private static final int TYPE_COMMENT = 0, TYPE_REPLY = 1, TYPE_EMPTY = 2;

    private final Context context;
    private final List<ResponseBeanReplayList.CommentReplay> data = new ArrayList<>();
    /**
     * Null until a top page arrives; while it is null getItemCount() is 0, so no row ever reads
     * it.
     */
    private ResponseBeanReplayList.Comment comment;
    private OnReplyClickListener listener;

    public CommentReplyAdapter(Context context) {
        this.context = context;
    }

    public void setOnReplyClickListener(OnReplyClickListener listener) {
        this.listener = listener;
    }

    public List<ResponseBeanReplayList.CommentReplay> getData() {
        return data;
    }

    /** Adds a page of replies; the top (first) page also brings the comment they answer. */
    public void setReplies(ResponseBeanReplayList replies, boolean top) {
        if (replies == null) {
            return;
        }
        if (top) {
            comment = replies.comment;
        }
        if (replies.list != null) {
            data.addAll(replies.list);
        }
    }

    /**
     * Also clears the comment, which hides the whole list until the next top page arrives; nothing
     * is notified here.
     */
    public void clearComments() {
        data.clear();
        comment = null;
    }

    public void addComments() {
        notifyDataSetChanged();
    }

    public void notifyAdapterChanged() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Worked counts: comment with 0 replies gives 1 + max(1, 0) = 2 rows (comment plus empty
        // row); with 5 replies it gives 6.
        return comment == null ? 0 : 1 + Math.max(1, data.size());
    }

    @Override
    public int getItemViewType(int position) {
        // Position 1 is the empty row when there are no replies; otherwise positions 1 and up are
        // replies.
        return position == 0 ? TYPE_COMMENT : data.isEmpty() ? TYPE_EMPTY : TYPE_REPLY;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_COMMENT ? R.layout.item_comment : viewType == TYPE_EMPTY ? R.layout.item_comment_empty
                : R.layout.item_comment_reply;
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        View row = holder.itemView;
        int type = getItemViewType(position);
        if (type == TYPE_COMMENT) {
            ((TextView) row.findViewById(R.id.tv_nickname)).setText(comment.user_nickname);
            ((TextView) row.findViewById(R.id.tv_content)).setText(comment.content);
            ((TextView) row.findViewById(R.id.tv_time)).setText(CommentAdapter.formatTime(comment.create_time));
            ((TextView) row.findViewById(R.id.tv_praise)).setText(context.getString(R.string.comment_praise, comment.like_num));
            ((TextView) row.findViewById(R.id.tv_step)).setText(context.getString(R.string.comment_step, comment.step_num));
            ((TextView) row.findViewById(R.id.tv_reply)).setText(context.getString(R.string.comment_replies, comment.reply_num));
            return;
        }
        if (type == TYPE_REPLY) {
            // Reply rows are offset by one for the comment row, so position 3 shows data.get(2).
            ResponseBeanReplayList.CommentReplay reply = data.get(position - 1);
            ((TextView) row.findViewById(R.id.tv_nickname)).setText(TextUtils.isEmpty(reply.to_user_nickname) ? reply.user_nickname
                    : context.getString(R.string.comment_reply_to, reply.user_nickname, reply.to_user_nickname));
            ((TextView) row.findViewById(R.id.tv_content)).setText(reply.reply_content);
            ((TextView) row.findViewById(R.id.tv_time)).setText(CommentAdapter.formatTime(reply.reply_time));
        }
        // This listener is set for the empty row too, but not for the comment row, which returns
        // above.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 is excluded. The empty row, at position 1, reports index 0 even
                // though getData() is empty, which lets a listener tell that case apart by
                // checking the list.
                if (listener != null && holder.getAdapterPosition() > 0) {
                    listener.onReplyItemClick(v, holder.getAdapterPosition() - 1);
                }
            }
        });
    }
}
