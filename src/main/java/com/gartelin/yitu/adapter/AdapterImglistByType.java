/*
 * Shows a list of cover-image groups in a recycler adapter whose base class also manages header,
 * footer and status rows. Data arrives through the add methods, which report changes to the base
 * class in content-relative positions. There are no header rows, and the footer gets a plain
 * holder with no content. Each content row is sized from the screen width and the image's aspect
 * ratio, then the cover is loaded with Glide. A tap on a row either opens the provider's image
 * list (subtitle) or the group detail page, and each path logs analytics events.
 */
package com.gartelin.yitu.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.gartelin.yitu.activity.ActivityCpImgList;
import com.gartelin.yitu.activity.ActivityDetailPage;
import com.gartelin.yitu.bean.CoverImageBean;
import com.gartelin.yitu.bean.TypeBean;
import com.gartelin.yitu.customview.HeaderFooterStatusRecyclerViewAdapter;
import com.gartelin.yitu.maidian.MaidianManager;
import com.gartelin.yitu.util.ClickUtil;
import com.gartelin.yitu.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 专辑 频道列表
 *
 */
public class AdapterImglistByType extends HeaderFooterStatusRecyclerViewAdapter<AdapterImglistByType.ViewHolder> {

    /**
     * An Activity rather than a plain Context, because onClick needs overridePendingTransition and
     * getApplication.
     */
    private Activity mContext;
    private ArrayList<CoverImageBean> mData = new ArrayList<>();
    private TypeBean mTypeBean;
    /**
     * Screen width in pixels, read once at construction and used to scale every row's height.
     */
    private int mScreenW;

    public TypeBean getTypeBean() {
        return mTypeBean;
    }

    /**
     * The type name from this bean is put into the detail-page intent and the analytics label, so
     * it must be set before a content row is clicked.
     */
    public void setTypeBean(TypeBean typeBean) {
        mTypeBean = typeBean;
    }

    public AdapterImglistByType(Activity context) {
        mContext = context;
        mScreenW = mContext.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Appends to the end, with positions reported relative to content; with 10 items, adding 5
     * reports an insert at 10 with count 5. A null or empty list changes nothing.
     */
    public void addDataBeans(List<CoverImageBean> dataList) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }

        int start = mData.size();
        int len = dataList.size();
        mData.addAll(dataList);
        notifyContentItemRangeInserted(start, len);
    }

    public void addDataBeans(int index, List<CoverImageBean> dataList) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        // An out-of-range index is clamped to the end, so with 10 items both -1 and 99 become 10.
        if (index < 0 || index > mData.size()) {
            index = mData.size();
        }
        mData.addAll(index, dataList);
        notifyContentItemRangeInserted(index, dataList.size());
    }

    /**
     * A null or empty list leaves the old data in place instead of clearing it; otherwise the
     * whole list is replaced and a full refresh is sent.
     */
    public void addDataBeansAndClear(List<CoverImageBean> dataList){
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        mData.clear();
        mData.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, so edits made through it are not reported to the adapter.
     */
    public List<CoverImageBean> getDataBeans() {
        return mData;
    }

    @Override
    protected int getContentItemCount() {
        return mData.size();
    }

    @Override
    protected ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int contentViewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_imglist_bytype_item, parent, false);
        // Every content row uses the same layout and holder, whatever contentViewType is.
        ViewHolder viewHolder = new Item0ViewHolder(view);
        return viewHolder;
    }

    @Override
    protected void onBindContentItemViewHolder(ViewHolder contentViewHolder, int position) {
        contentViewHolder.renderView(position);
    }

    @Override
    protected int getHeaderItemCount() {
        return 0;
    }

    @Override
    protected AdapterImglistByType.ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int headerViewType) {
        return null;
    }

    @Override
    protected void onBindHeaderItemViewHolder(AdapterImglistByType.ViewHolder headerViewHolder, int position) {
        headerViewHolder.renderView(position);
    }

    @Override
    public ViewHolder createFooterStatusViewHolder(View footerView) {
        // The footer holder is the base ViewHolder, whose renderView does nothing.
        return new ViewHolder(footerView);
    }

    @Override
    public int getSpanSize(int position) {
        // Each item takes a single span.
        return 1;
    }

    class Item0ViewHolder extends ViewHolder implements View.OnClickListener {
        private ImageView mImg;
        private TextView mTvTitle;
        private TextView mTvSubTitle;
        private TextView titleMark;
        private View hotMark;

        /**
         * The bean bound most recently, so onClick acts on whatever item this recycled holder
         * currently shows.
         */
        private CoverImageBean mImageBean;


        public Item0ViewHolder(View itemView) {
            super(itemView);
            mImg = (ImageView) itemView.findViewById(R.id.imageView);
            mTvTitle = (TextView) itemView.findViewById(R.id.title);
            mTvSubTitle = (TextView) itemView.findViewById(R.id.subtitle);
            titleMark = (TextView) itemView.findViewById(R.id.titlemark);
            hotMark = itemView.findViewById(R.id.hotmark);
            itemView.setOnClickListener(this);
            mTvSubTitle.setOnClickListener(this);
        }

        @Override
        public void renderView(int position) {
            mImageBean = mData.get(position);
            // Defaults to 200 px when either dimension is 0. Otherwise the height is screen width
            // × h / w in integer math; for example, a 1080 px screen and a 600×400 image give
            // 1080*400/600 = 720.
            int h = 200;
            if (mImageBean.getH() != 0 && mImageBean.getW() !=0) {
                h = mScreenW * mImageBean.getH() / mImageBean.getW();
            }

            if (TextUtils.isEmpty(mImageBean.titleMark)){
                titleMark.setVisibility(View.GONE);
            } else {
                titleMark.setVisibility(View.VISIBLE);
                titleMark.setText(mImageBean.titleMark);
            }

            // isHot is compared as the string "1". Only hot items show the hot mark and get the
            // space-padded title.
            if ("1".equals(mImageBean.isHot)){
                //如果是热门组图
                hotMark.setVisibility(View.VISIBLE);
                mTvTitle.setText("     " + mImageBean.imgGTitle);
            } else {
                hotMark.setVisibility(View.GONE);
                mTvTitle.setText(mImageBean.imgGTitle);
            }

            // Without a provider name, the subtitle shows only the image count and loses its
            // listener and clickability, so it cannot open the provider list.
            if (TextUtils.isEmpty(mImageBean.cpName)) {
                mTvSubTitle.setText("共 " + mImageBean.qty + " 张");
                mTvSubTitle.setOnClickListener(null);
                mTvSubTitle.setClickable(false);
            } else {
                // The listener is attached again here because a recycled holder may have had it
                // removed by an earlier bind.
                mTvSubTitle.setText(mContext.getString(R.string.homepage_item_subtitle, mImageBean.cpName, mImageBean.qty));
                mTvSubTitle.setOnClickListener(this);
            }

            // Existing layout params are reused; RelativeLayout params are only a fallback when
            // the view has none yet.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
            }
            layoutParams.height = h;
            itemView.setLayoutParams(layoutParams);

            String url = mImageBean.coverUrl;
            LogUtil.d("zhangsan bitmap ", " ---imageView = " + mImg.getWidth() + ", " + mImg.getHeight());
            LogUtil.d("zhangsan bitmap ", "url = " + url);
            // Glide.with(Activity) ties the load to the activity's lifecycle.
            Glide.with(mContext).load(url)
                    .into(mImg);

        }

        @Override
        public void onClick(View v) {
            // Clicks for which ClickUtil.isFastClick returns true are dropped.
            if (!ClickUtil.isFastClick()) {
                // The subtitle opens the provider's image list by cpId. Any other tap on the row
                // opens the group detail page.
                if (v.getId() == R.id.subtitle) {
                    Intent i1 = new Intent(mContext, ActivityCpImgList.class);
                    i1.putExtra("cpid", mImageBean.cpId);
                    mContext.startActivity(i1);
                    mContext.overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);
                    // Records the action through MaidianManager with the provider id, the app's
                    // device id and the current time.
                    MaidianManager.setAction(mImageBean.cpId, GarteLinYiTuApp.DID, 10, 1, System.currentTimeMillis());

                    HashMap<String, String> map = new HashMap<>();
                    map.put("from", "1");
                    MobclickAgent.onEvent(mContext, "gotoCpAlbum", map);
                } else {
                    Intent i1 = new Intent(mContext, ActivityDetailPage.class);
                    i1.putExtra("groupid", mImageBean.imgGId);
                    i1.putExtra("grouptitle", mImageBean.imgGTitle);
                    // Dereferences mTypeBean, which setTypeBean must have provided.
                    i1.putExtra("type", mTypeBean.typeName);

                    mContext.startActivity(i1);
                    mContext.overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);

                    // Sends a Google Analytics event labelled with the type name, with the group
                    // id as custom dimension 1.
                    Tracker t = ((GarteLinYiTuApp) mContext.getApplication()).getDefaultTracker();
                    HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
                    builder.setCategory("进入组图详情页")
                            .setAction("频道页")
                            .setLabel(mTypeBean.typeName)
                            .setCustomDimension(1, mImageBean.imgGId);
                    t.send(builder.build());

                    HashMap<String, String> map = new HashMap<>();
                    map.put("from", "1");
                    MobclickAgent.onEvent(mContext, "gotoAlbum", map);

                    MaidianManager.setAction(mImageBean.imgGId, GarteLinYiTuApp.DID, 5, 1, System.currentTimeMillis());
                }
            }
        }
    }

    /**
     * Base holder with a no-op renderView, so footer and content holders are all rendered through
     * the same call.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public void renderView(int position) {

        }
    }
}
