package com.gartelin.yitu.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mobad.feeds.NativeResponse;
import com.gartelin.yitu.bean.MainImageBean;
import com.gartelin.yitu.util.DensityUtil;
import com.gartelin.yitu.util.GridSpanLookup;
import com.gartelin.yitu.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** The recommendation grid of a pager's last page: the native ads across the row, then the recommended images three a row. */
public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements GridSpanLookup.SpanProvider {
    private final Activity activity;
    private final ArrayList<MainImageBean> images;
    private final List<NativeResponse> ads;

    public RecommendAdapter(Activity activity, ArrayList<MainImageBean> images, List<NativeResponse> ads) {
        this.activity = activity;
        this.images = images;
        this.ads = ads;
    }

    @Override
    public int getItemViewType(int position) {
        return position < ads.size() ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new RecyclerView.ViewHolder(new android.widget.FrameLayout(activity)) {
            };
        }
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(activity, 150)));
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < ads.size()) {
            ViewGroup box = (ViewGroup) holder.itemView;
            box.removeAllViews();
            if (ads.get(position).getWebView() != null) {
                box.addView(ads.get(position).getWebView());
            }
        } else {
            ImageLoader.getInstance().loadImage(activity, images.get(position - ads.size()).getLoading_url(),
                    (ImageView) holder.itemView, 2, false, 0, 0);
        }
    }

    @Override
    public int getItemCount() {
        return ads.size() + images.size();
    }

    @Override
    public int getSpanSize(int position) {
        return position < ads.size() ? 3 : 1;
    }
}
