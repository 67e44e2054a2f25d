/*
 * Feeds a RecyclerView list from a shared list of CoverImageBean, picking one of three row layouts
 * per item from its zuixianType. The base adapter's content hooks count, type, create and bind
 * rows, and each holder's renderView then reads its bean from mData by position. Image rows size
 * their picture to the screen width and, on tap, open a detail page or a cp list and record the
 * tap with analytics. The three-entry row opens ActivityHotList at a chosen tab. No header rows
 * are reported, and the footer status view gets a plain holder.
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
import com.gartelin.yitu.activity.ActivityHotList;
import com.gartelin.yitu.bean.CoverImageBean;
import com.gartelin.yitu.customview.HeaderFooterStatusRecyclerViewAdapter;
import com.gartelin.yitu.maidian.MaidianManager;
import com.gartelin.yitu.util.ClickUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterZuixian extends HeaderFooterStatusRecyclerViewAdapter<AdapterZuixian.ViewHolder> {
    /**
     * The constructor replaces this empty list with the caller's list object, so the adapter reads
     * that same list and any change to it shows on the next bind.
     */
    private ArrayList<CoverImageBean> mData = new ArrayList<>();
    private Activity mContext;
    /**
     * Screen width in pixels, read once in the constructor; image rows scale their height from it.
     */
    private int mScreenW;

    public AdapterZuixian(Activity context, ArrayList<CoverImageBean> data) {
        mContext = context;
        mData = data;
        mScreenW = context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected int getContentItemCount() {
        return mData.size();
    }

    @Override
    protected int getContentItemViewType(int position) {
        // The bean's zuixianType is used as the view type as-is: 1 and 2 get their own layouts,
        // and any other value falls to the image card.
        return mData.get(position).zuixianType;
    }

    @Override
    protected ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int contentViewType) {
        ViewHolder holder = null;
        if (contentViewType == 1) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_zuixian_item1, parent, false);
            holder = new Item1ViewHolder(view);
        } else if (contentViewType == 2) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_zuixian_item2, parent, false);
            holder = new Item2ViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_zuixian_item0, parent, false);
            holder = new Item0ViewHolder(view);
        }
        return holder;
    }

    @Override
    protected void onBindContentItemViewHolder(ViewHolder contentViewHolder, int position) {
        // Each holder subclass draws itself; the base holder's renderView does nothing.
        contentViewHolder.renderView(position);
    }

    @Override
    protected int getHeaderItemCount() {
        return 0;
    }

    @Override
    protected ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int headerViewType) {
        return null;
    }

    @Override
    protected void onBindHeaderItemViewHolder(ViewHolder headerViewHolder, int position) {
        headerViewHolder.renderView(position);
    }

    @Override
    public ViewHolder createFooterStatusViewHolder(View footerView) {
        // The footer gets the base holder, whose renderView is empty, so binding it changes
        // nothing in the footer view.
        return new ViewHolder(footerView);
    }

    @Override
    public int getSpanSize(int position) {
        // Every row takes a single span.
        return 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Default no-op; subclasses override it to fill their views from mData.
         */
        public void renderView(int position) {
        }
    }

    /**
     * 只显示标题的条目
     */
    class Item1ViewHolder extends ViewHolder {
        private TextView mTvTitle;
        private CoverImageBean mImageBean;

        public Item1ViewHolder(View itemView) {
            super(itemView);
            mTvTitle = (TextView) itemView.findViewById(R.id.title);
        }

        @Override
        public void renderView(int position) {
            // position is used directly as an index into mData.
            mImageBean = mData.get(position);
            mTvTitle.setText(mImageBean.imgGTitle);
        }
    }

    /**
     * 跳到热门列表的三个入口
     */
    class Item2ViewHolder extends ViewHolder implements View.OnClickListener {
        public Item2ViewHolder(View itemView) {
            super(itemView);
            // A tap on the row itself, outside the three images, reaches the default case and
            // opens tab 0.
            itemView.setOnClickListener(this);
            itemView.findViewById(R.id.image1).setOnClickListener(this);
            itemView.findViewById(R.id.image2).setOnClickListener(this);
            itemView.findViewById(R.id.image3).setOnClickListener(this);
        }

        @Override
        public void renderView(int position) {
        }

        @Override
        public void onClick(View v) {
            // isFastClick drops repeated taps so one tap does not open the page twice.
            if (!ClickUtil.isFastClick()) {
                int id = v.getId();
                Intent i1 = new Intent(mContext, ActivityHotList.class);
                // Maps image1, image2 and image3 to initpos 0, 1 and 2; any other view id gives 0.
                switch (id) {
                    case R.id.image1:
                        i1.putExtra("initpos", 0);
                        break;
                    case R.id.image2:
                        i1.putExtra("initpos", 1);
                        break;
                    case R.id.image3:
                        i1.putExtra("initpos", 2);
                        break;
                    default:
                        i1.putExtra("initpos", 0);
                        break;
                }
                mContext.startActivity(i1);
                // Must come directly after startActivity for the slide animations to replace the
                // default transition.
                mContext.overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);
            }
        }
    }

    /**
     * 直接展示的内容
     */
    class Item0ViewHolder extends ViewHolder implements View.OnClickListener {
        private ImageView mImg;
        private TextView mTvTitle;
        private View cpRegion;
        private ImageView mCpImg;
        private TextView mCpTitle;
        /**
         * Set in renderView and read in onClick, so a click relies on the holder having been bound
         * first.
         */
        private CoverImageBean mImageBean;
        /**
         * Stored by renderView so onClick can pick the analytics action label from the row's
         * position.
         */
        private int mPosition;

        public Item0ViewHolder(View itemView) {
            super(itemView);
            mImg = (ImageView) itemView.findViewById(R.id.imageView);
            cpRegion = itemView.findViewById(R.id.cpregion);
            mTvTitle = (TextView) itemView.findViewById(R.id.title);
            mCpImg = (ImageView) cpRegion.findViewById(R.id.cpimage);
            mCpTitle = (TextView) cpRegion.findViewById(R.id.cptitle);
            mImg.setOnClickListener(this);
            cpRegion.setOnClickListener(this);
        }

        @Override
        public void renderView(int position) {
            mPosition = position;
            mImageBean = mData.get(position);

            int h;
            // A zero width or height would make the ratio below divide by zero, so a fixed height
            // of 200 pixels is used instead.
            if (mImageBean.getH() == 0 || mImageBean.getW() == 0) {
                h = 200;
            } else {
                // Keeps the image's aspect ratio at full screen width, multiplying before the
                // integer divide to keep precision; e.g. 1080 * 800 / 600 = 1440.
                h = mScreenW * mImageBean.getH() / mImageBean.getW();
            }

            ViewGroup.LayoutParams layoutParams = mImg.getLayoutParams();
            // Builds match-parent width params when the view has none yet; the height is then set
            // in both cases.
            if (layoutParams == null) {
                layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
            }
            layoutParams.height = h;//赋予计算后的高度
            mImg.setLayoutParams(layoutParams);

            mTvTitle.setText(mImageBean.imgGTitle);
            String url = mImageBean.coverUrl;
            Glide.with(mContext).load(url).into(mImg);
            // isEmpty is true for both null and "" names; in that case the cp region is hidden and
            // its logo is not loaded.
            if (TextUtils.isEmpty(mImageBean.cpName)) {
                cpRegion.setVisibility(View.GONE);
            } else {
                cpRegion.setVisibility(View.VISIBLE);
                // dontAnimate shows the logo without Glide's fade-in.
                Glide.with(mContext).load(mImageBean.cpLogUrl).dontAnimate().into(mCpImg);
                mCpTitle.setText(mImageBean.cpName);
            }
        }

        @Override
        public void onClick(View v) {
            if (!ClickUtil.isFastClick()) {
                // Two views share this listener: the picture opens the group detail page and the
                // cp region opens that cp's image list.
                if (v.getId() == R.id.imageView) {
                    Intent i1 = new Intent(mContext, ActivityDetailPage.class);
                    i1.putExtra("groupid", mImageBean.imgGId);
                    i1.putExtra("grouptitle", mImageBean.imgGTitle);
                    mContext.startActivity(i1);
                    mContext.overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);

                    Tracker t = ((GarteLinYiTuApp) mContext.getApplication()).getDefaultTracker();
                    HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
                    // Rows at positions 0 to 2 get the first action label and later rows the
                    // second; custom dimension 1 carries the group id.
                    builder.setCategory("进入组图详情页").setAction(mPosition < 3 ? "近期热门页" : "最新发布页").setCustomDimension(1, mImageBean.imgGId);
                    t.send(builder.build());

                    HashMap<String, String> map = new HashMap<>();
                    map.put("from", "2"); //2表示最新页
                    MobclickAgent.onEvent(mContext, "gotoAlbum", map);
                    // Records the album open with the group id, GarteLinYiTuApp.DID and the
                    // current time in milliseconds.
                    MaidianManager.setAction(mImageBean.imgGId, GarteLinYiTuApp.DID, 5, 2, System.currentTimeMillis());
                } else if (v.getId() == R.id.cpregion) {
                    Intent i1 = new Intent(mContext, ActivityCpImgList.class);
                    i1.putExtra("cpid", mImageBean.cpId);
                    mContext.startActivity(i1);
                    mContext.overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);
                    // Same kind of record as for an album, but keyed by cpId and with 10 in place
                    // of 5.
                    MaidianManager.setAction(mImageBean.cpId, GarteLinYiTuApp.DID, 10, 2, System.currentTimeMillis());

                    HashMap<String, String> map = new HashMap<>();
                    map.put("from", "2"); //来自最新页面
                    MobclickAgent.onEvent(mContext, "gotoCpAlbum", map);
                }
            }
        }
    }
}
