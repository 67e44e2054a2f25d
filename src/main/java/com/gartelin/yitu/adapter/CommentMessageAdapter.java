/*
 * Shows a paged list of messages with an optional single footer row after them. Rows are split by
 * position: every index below data.size() is a message and the one after is the footer. Callers
 * add pages with setData(), which also removes the footer. The show* methods put the footer back
 * with a new text. Clicks are reported by adapter position, so the positions a listener gets index
 * getData() directly.
 */
package com.gartelin.yitu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartelin.yitu.R;
import com.gartelin.yitu.bean.ResponseBeanMessageList;

import java.util.ArrayList;
import java.util.List;

/**
 * The message centre's list, one row a message, and a footer: the next page loading, the end, or a server error. A
 * tap on the row is an item click, one on its writer or new-reply mark a user click.
 */
public class CommentMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Callbacks for taps on a message row; position is the holder's current adapter position,
     * which indexes getData() because the footer only ever comes last.
     */
    public interface CommentMessageItemListener {
        void onItemClick(View view, int position);

        void onUserClick(View view, int position);
    }

    private static final int TYPE_MESSAGE = 0, TYPE_FOOTER = 1;

    private final Context context;
    /**
     * Pages are appended here in arrival order; the footer is never stored in this list, only
     * counted by getItemCount().
     */
    private final List<ResponseBeanMessageList.MessageBean> data = new ArrayList<>();
    /** The footer's text, 0 for no footer. */
    private int footer;
    private CommentMessageItemListener listener;

    public CommentMessageAdapter(Context context) {
        this.context = context;
    }

    public void setItemListener(CommentMessageItemListener listener) {
        this.listener = listener;
    }

    public List<ResponseBeanMessageList.MessageBean> getData() {
        return data;
    }

    /**
     * Redraws one message after its bean in getData() was changed in place; position is a data
     * index, which is also the row's position.
     */
    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    /**
     * With clear false the page is appended to what is already shown; either way the footer is
     * dropped, so a caller that expects more pages must call showLoading() again afterwards.
     */
    public void setData(List<ResponseBeanMessageList.MessageBean> list, boolean clear) {
        if (clear) {
            data.clear();
        }
        data.addAll(list);
        // Resetting the footer here keeps a stale "loading" row from sitting under the newly added
        // page.
        footer = 0;
        notifyDataSetChanged();
    }

    private void setFooter(int text) {
        footer = text;
        notifyDataSetChanged();
    }

    public void showLoading() {
        setFooter(R.string.loading);
    }

    /** No more messages. */
    public void showNoContent() {
        setFooter(R.string.no_more);
    }

    public void showServerError() {
        setFooter(R.string.serve_error_retry);
    }

    @Override
    public int getItemCount() {
        // For example, 10 messages and a loading footer give 11 rows; with footer 0 they give 10.
        return data.size() + (footer == 0 ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Any position past the messages is the footer, which only works because there is at most
        // one extra row.
        return position < data.size() ? TYPE_MESSAGE : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_FOOTER ? R.layout.item_list_footer : R.layout.item_comment_message;
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        View row = holder.itemView;
        if (getItemViewType(position) == TYPE_FOOTER) {
            ((TextView) row).setText(footer);
            return;
        }
        ResponseBeanMessageList.MessageBean item = data.get(position);
        ((TextView) row.findViewById(R.id.tv_nickname)).setText(item.nickname);
        ((TextView) row.findViewById(R.id.tv_content)).setText(item.content);
        TextView quote = (TextView) row.findViewById(R.id.tv_quote);
        // Visibility is set on every bind because holders are recycled; a row that showed a quote
        // must hide it for a message without one.
        quote.setVisibility(item.quote == null ? View.GONE : View.VISIBLE);
        if (item.quote != null) {
            quote.setText(item.quote.nickname + ": " + item.quote.content);
        }
        ((TextView) row.findViewById(R.id.tv_time)).setText(CommentAdapter.formatTime(item.create_time));
        ((TextView) row.findViewById(R.id.tv_new_comment)).setText(item.new_comment > 0
                ? context.getString(R.string.message_new_comment, item.new_comment) : "");
        ((TextView) row.findViewById(R.id.tv_new_reply)).setText(item.new_reply > 0
                ? context.getString(R.string.message_new_reply, item.new_reply) : "");
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time instead of captured at bind time, so taps stay
                // correct after rows shift; NO_POSITION (a row being removed) is ignored.
                if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        // Only taps on the ll_user area are reported as user clicks; taps elsewhere on the row go
        // to the row listener above.
        row.findViewById(R.id.ll_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onUserClick(v, holder.getAdapterPosition());
                }
            }
        });
    }
}
