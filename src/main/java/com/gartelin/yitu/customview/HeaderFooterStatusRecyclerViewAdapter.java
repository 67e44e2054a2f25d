/*
 * Maps one flat RecyclerView position range onto three parts: the headers first, then the content,
 * then at most one footer. Every method splits a position the same way, by the header count and
 * then the content count, and passes a part-relative index to the subclass. The footer state is
 * the only state kept here, and changing it sends the matching insert, remove or change notice.
 */
package com.gartelin.yitu.customview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartelin.yitu.R;

/**
 * A RecyclerView adapter of header rows, then content rows, then a footer row while the paging state is loading or
 * no more. Subclasses give the header and content rows; positions they name are counted within their own part.
 */
public abstract class HeaderFooterStatusRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * Negative view types mark header and footer rows. Content types from getContentItemViewType
     * must differ from both, or onCreateViewHolder sends those rows down the header or footer
     * path.
     */
    private static final int TYPE_HEADER = -1000;
    private static final int TYPE_FOOTER = -2000;
    private static final int FOOTER_HIDDEN = 0, FOOTER_LOADING = 1, FOOTER_NO_MORE = 2;
    private int mFooterState = FOOTER_HIDDEN;

    protected abstract int getContentItemCount();

    protected abstract VH onCreateContentItemViewHolder(ViewGroup parent, int contentViewType);

    protected abstract void onBindContentItemViewHolder(VH contentViewHolder, int position);

    protected abstract int getHeaderItemCount();

    protected abstract VH onCreateHeaderItemViewHolder(ViewGroup parent, int headerViewType);

    protected abstract void onBindHeaderItemViewHolder(VH headerViewHolder, int position);

    public abstract VH createFooterStatusViewHolder(View footerView);

    public abstract int getSpanSize(int position);

    protected int getContentItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        // E.g. 2 headers, 5 content rows and a loading footer give 8 rows; with the footer hidden,
        // 7.
        return getHeaderItemCount() + getContentItemCount() + (mFooterState == FOOTER_HIDDEN ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        int headers = getHeaderItemCount();
        if (position < headers) {
            return TYPE_HEADER;
        }
        if (position >= headers + getContentItemCount()) {
            return TYPE_FOOTER;
        }
        return getContentItemViewType(position - headers);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // All headers share the one type TYPE_HEADER, so a header holder can be reused at any
            // header position and each bind must set it up fully.
            return onCreateHeaderItemViewHolder(parent, viewType);
        }
        if (viewType == TYPE_FOOTER) {
            // The footer layout must contain footer_loading and footer_no_more, because both are
            // looked up on every footer bind.
            return createFooterStatusViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_footer_status, parent, false));
        }
        return onCreateContentItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        int headers = getHeaderItemCount();
        if (position < headers) {
            onBindHeaderItemViewHolder(holder, position);
        } else if (position < headers + getContentItemCount()) {
            onBindContentItemViewHolder(holder, position - headers);
        } else {
            holder.itemView.findViewById(R.id.footer_loading).setVisibility(mFooterState == FOOTER_LOADING ? View.VISIBLE : View.GONE);
            holder.itemView.findViewById(R.id.footer_no_more).setVisibility(mFooterState == FOOTER_NO_MORE ? View.VISIBLE : View.GONE);
        }
    }

    private void setFooterState(int state) {
        int position = getHeaderItemCount() + getContentItemCount();
        int old = mFooterState;
        mFooterState = state;
        // Hidden to shown inserts the footer row, and shown to hidden removes it. Loading to
        // no-more updates it in place, and hidden to hidden sends nothing. The footer always sits
        // at headers plus content.
        if (old == FOOTER_HIDDEN && state != FOOTER_HIDDEN) {
            notifyItemInserted(position);
        } else if (old != FOOTER_HIDDEN && state == FOOTER_HIDDEN) {
            notifyItemRemoved(position);
        } else if (state != FOOTER_HIDDEN) {
            notifyItemChanged(position);
        }
    }

    public void hideFooter() {
        setFooterState(FOOTER_HIDDEN);
    }

    public void setFooterLoading() {
        setFooterState(FOOTER_LOADING);
    }

    public void setFooterNoMore() {
        setFooterState(FOOTER_NO_MORE);
    }

    public void notifyContentItemRangeInserted(int start, int count) {
        // Shifts a content index by the header count, so callers can add content rows without
        // knowing how many headers there are.
        notifyItemRangeInserted(getHeaderItemCount() + start, count);
    }

    public void notifyContentItemChanged(int position) {
        notifyItemChanged(getHeaderItemCount() + position);
    }

    public void notifyHeaderItemInserted(int position) {
        notifyItemInserted(position);
    }

    public void notifyHeaderItemChanged(int position) {
        notifyItemChanged(position);
    }
}
