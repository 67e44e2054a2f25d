/*
 * Shows search results in a grid, with an optional footer that spans the full width. setData()
 * replaces the whole result list and chooses the footer text. A pageAdded flag ties setData() to
 * finishLoadMore(): it lets the adapter see that a load ended without bringing any results, and
 * then drop the loading footer. getSpanSize() makes the footer fill both columns.
 */
package com.gartelin.yitu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartelin.yitu.R;
import com.gartelin.yitu.bean.MainImageBean;
import com.gartelin.yitu.util.DensityUtil;
import com.gartelin.yitu.util.GridSpanLookup;
import com.gartelin.yitu.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The two-column grid of search results, with a last row across the grid: loading while more results are to come,
 * "no more" at the end.
 */
public class ImageResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements GridSpanLookup.SpanProvider {
    public interface ResultClickListener {
        void onResultImageClick(ImageView imageView, int position);
    }

    /** True when the results are groups. */
    public boolean isZutu;
    private final Context context;
    private final ArrayList<MainImageBean> data = new ArrayList<>();
    private ResultClickListener listener;
    /** The last row's text, 0 for none. */
    private int footer;
    /** Whether results came since the last load ended. */
    private boolean pageAdded;

    public ImageResultAdapter(Context context) {
        this.context = context;
    }

    public void setResultClickListener(ResultClickListener listener) {
        this.listener = listener;
    }

    /**
     * Each call replaces everything rather than appending, so callers pass the full result list.
     * When more is true the footer shows loading, otherwise no_more.
     */
    public void setData(List<MainImageBean> list, boolean more, int total) {
        data.clear();
        data.addAll(list);
        isZutu = !list.isEmpty() && list.get(0).getType() == 2;
        footer = more ? R.string.loading : R.string.no_more;
        // Marks that results arrived, so the finishLoadMore() that follows keeps the footer.
        pageAdded = true;
        notifyDataSetChanged();
    }

    public ArrayList<MainImageBean> getData() {
        return data;
    }

    /**
     * Removes both the results and the footer, leaving zero rows.
     */
    public void reset() {
        data.clear();
        footer = 0;
        notifyDataSetChanged();
    }

    /**
     * A refresh always ends the current load cycle, so the flag is cleared without touching the
     * footer.
     */
    public void finishRefresh() {
        pageAdded = false;
    }

    /** A later page has ended: when it brought no results (it failed), the loading row goes. */
    public void finishLoadMore() {
        // Trace: a next-page request fails, so setData() is never called and pageAdded stays
        // false. With the footer on loading, it is set to 0 and the row disappears. After a
        // successful page, pageAdded is true and the footer stays.
        if (!pageAdded && footer == R.string.loading) {
            footer = 0;
            notifyDataSetChanged();
        }
        pageAdded = false;
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position < data.size() ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_list_footer, parent, false)) {
            };
        }
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 200)));
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The footer is the only row at index data.size(); its layout's root must be a TextView.
        if (position == data.size()) {
            ((TextView) holder.itemView).setText(footer);
            return;
        }
        // Images are loaded into the row's ImageView on every bind, replacing what a recycled
        // holder showed before.
        ImageLoader.getInstance().loadImage(context, data.get(position).getLoading_url(), (ImageView) holder.itemView, 2, false, 0, 0);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onResultImageClick((ImageView) v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size() + (footer == 0 ? 0 : 1);
    }

    @Override
    public int getSpanSize(int position) {
        // Worked example: with 6 results, positions 0 to 5 take one column each and position 6,
        // the footer, takes 2.
        return position < data.size() ? 1 : 2;
    }
}
