/*
 * Shows a ranked list of CoverImageBean covers with no header row. Each row is scaled to the
 * screen width by the image's aspect ratio and titled with its rank. Data is appended, inserted at
 * an index, or replaced wholesale, and each path sends the matching change notification. Tapping a
 * row opens ActivityDetailPage for its image group and reports the tap to three analytics sinks,
 * labelled by the current hot type.
 */
package com.gartelin.yitu.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.R;
import com.gartelin.yitu.activity.ActivityDetailPage;
import com.gartelin.yitu.bean.CoverImageBean;
import com.gartelin.yitu.customview.HeaderFooterStatusRecyclerViewAdapter;
import com.gartelin.yitu.maidian.MaidianManager;
import com.gartelin.yitu.util.ClickUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdapterHotlist extends HeaderFooterStatusRecyclerViewAdapter<AdapterHotlist.ViewHolder> {

    private ArrayList<CoverImageBean> mData = new ArrayList<>();
    private Activity mContext;
    /**
     * Read once in the constructor, so rows keep the width the screen had when the adapter was
     * created.
     */
    private int mScreenW;
    /**
     * Defaults to 1; values other than 2 and 3 are reported with the weekly label.
     */
    private int mHotType = 1;

    public AdapterHotlist(Activity context) {
        mContext = context;
        mScreenW = context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * hotlist type：1周榜，2月榜，3总榜，用以统计使用时查找用户点击的是哪个tab下的item
     */
    public void setHotType(int hotType) {
        mHotType = hotType;
    }

    public void addDataBeans(List<CoverImageBean> dataList) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        // For example, 4 existing plus 3 new notifies content positions 4 to 6.
        int start = mData.size();
        int len = dataList.size();
        mData.addAll(dataList);
        notifyContentItemRangeInserted(start, len);
    }

    public void addDataBeans(int start, List<CoverImageBean> dataList) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        // An out-of-range start turns into an append. For example, with 4 items, start 9 or start
        // -1 both insert at 4.
        if (start < 0 || start > mData.size()) {
            start = mData.size();
        }
        mData.addAll(start, dataList);
        notifyContentItemRangeInserted(start, dataList.size());
    }

    /**
     * An empty or null list does not clear anything, so the old data stays on screen.
     */
    public void addDataBeansAndClear(List<CoverImageBean> dataList) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        mData.clear();
        mData.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * Returns the backing list itself, not a copy.
     */
    public List<CoverImageBean> getDataBeans() {
        return mData;
    }

    @Override
    protected int getContentItemCount() {
        return mData.size();
    }

    @Override
    protected ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_hotlist_item, parent, false);
        Item0ViewHolder holder = new Item0ViewHolder(view);
        return holder;
    }

    @Override
    protected int getHeaderItemCount() {
        // No header is ever counted, so the header create and bind methods below have nothing to
        // serve.
        return 0;
    }

    @Override
    protected ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected void onBindContentItemViewHolder(ViewHolder holder, int position) {
        holder.renderView(position);
    }

    @Override
    protected void onBindHeaderItemViewHolder(ViewHolder holder, int position) {
        holder.renderView(position);
    }

    @Override
    public ViewHolder createFooterStatusViewHolder(View footerView) {
        ViewHolder holder = new ViewHolder(footerView);
        return holder;
    }

    @Override
    public int getSpanSize(int position) {
        return 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public void renderView(int position) {

        }
    }

    class Item0ViewHolder extends ViewHolder implements View.OnClickListener {
        private ImageView mImg;
        private TextView mTvTitle;
        private View shade;
        /**
         * Kept from the last bind, so the click handler opens the group this row currently shows.
         */
        private CoverImageBean mImageBean;

        public Item0ViewHolder(View itemView) {
            super(itemView);
            mImg = (ImageView) itemView.findViewById(R.id.imageView);
            mTvTitle = (TextView) itemView.findViewById(R.id.title);
            // Only the shade view listens for clicks, so taps on the image or title reach the
            // handler only through it.
            shade = itemView.findViewById(R.id.clickshade);
            shade.setOnClickListener(this);
        }

        @Override
        public void renderView(int position) {
            mImageBean = mData.get(position);
            int height;
            // A zero width or height falls back to 200 pixels, which also avoids dividing by zero
            // below.
            if (mImageBean.getH() == 0 || mImageBean.getW() == 0) {
                height = 200;
            } else {
                // Integer math: width 1080 with an image of w 600 and h 800 gives 1080 * 800 / 600
                // = 1440 pixels.
                height = mScreenW * mImageBean.getH() / mImageBean.getW();
            }
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            // A row that has no params yet gets match-parent width; in every case only the height
            // is overwritten.
            if (params == null) {
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            }
            params.height = height;
            itemView.setLayoutParams(params);
            String url = mImageBean.coverUrl;
            Glide.with(mContext).load(url).dontAnimate().into(mImg);

            // The rank is position + 1, so the first row is shown as 1 followed by the group
            // title.
            mTvTitle.setText(mContext.getString(R.string.hotlist_title, position + 1, mImageBean.imgGTitle));
        }

        @Override
        public void onClick(View view) {
            // Rapid repeat taps within ClickUtil's interval are ignored, so the detail page is not
            // opened twice.
            if (ClickUtil.isFastClick()) {
                return;
            }
            Intent i1 = new Intent(mContext, ActivityDetailPage.class);
            i1.putExtra("groupid", mImageBean.imgGId);
            i1.putExtra("grouptitle", mImageBean.imgGTitle);
            mContext.startActivity(i1);
            mContext.overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);

            Tracker t = ((GarteLinYiTuApp) mContext.getApplication()).getDefaultTracker();
            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
            // Maps hot type 2 and 3 to their labels and anything else to the weekly label, and
            // puts the group id in custom dimension 1.
            builder.setCategory("进入组图详情页").setAction("热门榜单页").setLabel(mHotType == 2 ? "月榜" : mHotType == 3 ? "总榜" : "周榜").setCustomDimension(1, mImageBean.imgGId);
            t.send(builder.build());

            HashMap<String, String> params = new HashMap<>();
            // The "from" value "5" separates these opens from album opens started elsewhere.
            params.put("from", "5");
            MobclickAgent.onEvent(mContext, "gotoAlbum", params);
            MaidianManager.setAction(mImageBean.imgGId, GarteLinYiTuApp.DID, 5, 5, System.currentTimeMillis());
        }
    }

}
