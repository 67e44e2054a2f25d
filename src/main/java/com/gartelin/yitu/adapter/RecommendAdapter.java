/*
 * Shows native ads and then recommended images, in one grid. Positions below ads.size() are ad
 * rows that span three columns. Positions from there on map to images, offset by the ad count.
 * Tapping an image replaces the current activity with a pager for that image. The image list is
 * held by reference and passed to that pager whole.
 */
package com.gartelin.yitu.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mobad.feeds.NativeResponse;
import com.gartelin.yitu.R;
import com.gartelin.yitu.bean.MainImageBean;
import com.gartelin.yitu.ui.activity.ActivityDetailPageDantuSearch;
import com.gartelin.yitu.ui.activity.ActivityDetailPageZutu;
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
        // View type 1 is an ad container; 0 is an image.
        return position < ads.size() ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            // Ads get an empty FrameLayout that is filled at bind time with the ad's own view.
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
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (position < ads.size()) {
            ViewGroup box = (ViewGroup) holder.itemView;
            // Recycled containers may still hold a previous ad's view, so they are cleared first;
            // a null web view leaves the box empty.
            box.removeAllViews();
            if (ads.get(position).getWebView() != null) {
                box.addView(ads.get(position).getWebView());
            }
        } else {
            // Image rows are offset by the ad count: with 2 ads, position 5 shows images.get(3).
            ImageLoader.getInstance().loadImage(activity, images.get(position - ads.size()).getLoading_url(),
                    (ImageView) holder.itemView, 2, false, 0, 0);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time and shifted by the ad count to give the
                    // image index.
                    open(holder.getAdapterPosition() - ads.size());
                }
            });
        }
    }

    /** Opens a recommended image in place of this pager: a group in the group pager, a single image in a pager over the recommendations. */
    private void open(int index) {
        MainImageBean bean = images.get(index);
        // Type 2 opens the group pager by id. Any other type opens the single-image pager with the
        // full recommendation list and the tapped index, so the user can swipe through the rest.
        Intent intent = bean.getType() == 2
                ? new Intent(activity, ActivityDetailPageZutu.class).putExtra(ActivityDetailPageZutu.EXTRA_CHANNEL_ID, bean.getId())
                : new Intent(activity, ActivityDetailPageDantuSearch.class).putParcelableArrayListExtra(ActivityDetailPageDantuSearch.EXTRA_DATA, images)
                .putExtra(ActivityDetailPageDantuSearch.EXTRA_INDEX, index);
        activity.startActivity(intent);
        // Finishing means this pager is replaced rather than stacked; the transition is overridden
        // right after so the slide animation is used.
        activity.finish();
        activity.overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);
    }

    @Override
    public int getItemCount() {
        return ads.size() + images.size();
    }

    @Override
    public int getSpanSize(int position) {
        // Ads fill 3 columns and images take 1, which gives three images per row.
        return position < ads.size() ? 3 : 1;
    }
}
