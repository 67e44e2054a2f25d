package com.gartelin.yitu.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gartelin.yitu.R;
import com.gartelin.yitu.bean.MainImageBean;
import com.gartelin.yitu.ui.activity.ActivityDetailPageDantuMycollection;
import com.gartelin.yitu.ui.activity.ActivityDetailPageZutu;
import com.gartelin.yitu.util.DensityUtil;
import com.gartelin.yitu.util.GridSpanLookup;
import com.gartelin.yitu.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** The two-column image grid of my collection: a tap opens an image, or in edit mode selects it. */
public class CollectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements GridSpanLookup.SpanProvider {
    public interface ImageAdapterListener {
        void onSelectedCountChanged(int count);
    }

    private final Context context;
    private final List<MainImageBean> data = new ArrayList<>();
    private final List<MainImageBean> selected = new ArrayList<>();
    private ImageAdapterListener listener;
    private boolean editMode;

    public CollectionAdapter(Context context) {
        this.context = context;
    }

    public void setListener(ImageAdapterListener listener) {
        this.listener = listener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (!editMode) {
            selected.clear();
        }
        notifyDataSetChanged();
    }

    public List<MainImageBean> getData() {
        return data;
    }

    public void reset() {
        data.clear();
        selected.clear();
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void notifyChanged() {
        notifyDataSetChanged();
    }

    public void addData(int position, List<MainImageBean> list) {
        data.addAll(position, list);
        notifyDataSetChanged();
    }

    public void setData(List<MainImageBean> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void appendData(List<MainImageBean> list) {
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    public List<MainImageBean> getSelectedData() {
        return selected;
    }

    public void setSelected(MainImageBean bean, boolean isSelected) {
        selected.remove(bean);
        if (isSelected) {
            selected.add(bean);
        }
        if (listener != null) {
            listener.onSelectedCountChanged(selected.size());
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setBackgroundResource(R.drawable.bg_item_checkable);
        image.setPadding(8, 8, 8, 8);
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 200)));
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final MainImageBean bean = data.get(position);
        holder.itemView.setSelected(editMode && selected.contains(bean));
        ImageLoader.getInstance().loadImage(context, bean.getLoading_url(), (ImageView) holder.itemView, 2, false, 0, 0);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    setSelected(bean, !selected.contains(bean));
                } else {
                    open(bean, holder.getAdapterPosition());
                }
            }
        });
    }

    /** Outside edit mode a tap opens a group in the group pager, a single image in the collection pager at it. */
    private void open(MainImageBean bean, int position) {
        Intent intent;
        if (bean.getType() == 2) {
            intent = new Intent(context, ActivityDetailPageZutu.class).putExtra("initIndex", 0).putExtra("channel_id", bean.getId());
        } else {
            intent = new Intent(context, ActivityDetailPageDantuMycollection.class)
                    .putParcelableArrayListExtra(ActivityDetailPageDantuMycollection.EXTRA_DATA, new ArrayList<>(data))
                    .putExtra(ActivityDetailPageDantuMycollection.EXTRA_INDEX, position);
        }
        context.startActivity(intent);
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
