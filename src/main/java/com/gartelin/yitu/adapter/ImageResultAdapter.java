package com.gartelin.yitu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gartelin.yitu.bean.MainImageBean;
import com.gartelin.yitu.util.DensityUtil;
import com.gartelin.yitu.util.GridSpanLookup;
import com.gartelin.yitu.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** The two-column grid of search results. */
public class ImageResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements GridSpanLookup.SpanProvider {
    public interface ResultClickListener {
        void onResultImageClick(ImageView imageView, int position);
    }

    /** True when the results are groups. */
    public boolean isZutu;
    private final Context context;
    private final ArrayList<MainImageBean> data = new ArrayList<>();
    private ResultClickListener listener;

    public ImageResultAdapter(Context context) {
        this.context = context;
    }

    public void setResultClickListener(ResultClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<MainImageBean> list, boolean more, int total) {
        data.clear();
        data.addAll(list);
        isZutu = !list.isEmpty() && list.get(0).getType() == 2;
        notifyDataSetChanged();
    }

    public ArrayList<MainImageBean> getData() {
        return data;
    }

    public void reset() {
        data.clear();
        notifyDataSetChanged();
    }

    public void finishRefresh() {
    }

    public void finishLoadMore() {
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 200)));
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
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
        return data.size();
    }

    @Override
    public int getSpanSize(int position) {
        return 1;
    }
}
