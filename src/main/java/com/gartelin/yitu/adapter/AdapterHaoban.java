/*
 * Shows a two-part list of CpBean entries: one header row with up to three logos, titles and
 * follow markers, and content rows that each have a logo, a description and a follow button.
 * Header and content keep separate lists, and the same cpId can appear in both. A follow tap goes
 * through cpFollowChange, which calls ModelCp.cpFollow. On success it flips isFollowed on the
 * tapped bean and its view, then updates the matching beans in the other section. Changes posted
 * by other senders arrive through cpFollowChangeEvent, which updates both sections.
 */
package com.gartelin.yitu.adapter;

import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.R;
import com.gartelin.yitu.activity.ActivityBase;
import com.gartelin.yitu.activity.ActivityCpImgList;
import com.gartelin.yitu.bean.CpBean;
import com.gartelin.yitu.customview.HeaderFooterStatusRecyclerViewAdapter;
import com.gartelin.yitu.event.EventFollowCpChange;
import com.gartelin.yitu.maidian.MaidianManager;
import com.gartelin.yitu.model.ModelCp;
import com.gartelin.yitu.model.onDataResponseListener;
import com.gartelin.yitu.util.ClickUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Content positions index mData. The header takes one row for the whole mHeaderData list, and the
 * footer is a status view that renders nothing.
 */
public class AdapterHaoban extends HeaderFooterStatusRecyclerViewAdapter<AdapterHaoban.ViewHolder> {

    /**
     * Used both to inflate layouts and to start activities and show the loading layout and toasts,
     * so it has to be the host activity.
     */
    private ActivityBase mContext;
    private ArrayList<CpBean> mData = new ArrayList<>();
    /**
     * All header beans are shown in a single header row. Only the first three are drawn; entries
     * past the third are not shown.
     */
    private ArrayList<CpBean> mHeaderData = new ArrayList<>();

    public AdapterHaoban(ActivityBase context) {
        mContext = context;
    }

    /**
     * Null or empty input leaves the list and notifications untouched.
     */
    public void addDataBeans(List<CpBean> dataList) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        // The new range starts at the old size. For example, 10 existing plus 5 new notifies
        // content positions 10 to 14.
        int start = mData.size();
        int len = dataList.size();
        mData.addAll(dataList);
        notifyContentItemRangeInserted(start, len);
    }

    /**
     * Null or empty input keeps the current header rather than clearing it.
     */
    public void addHeaderDataBeans(List<CpBean> dataList) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        // The first fill makes the header row appear, so it is an insert; later fills replace the
        // beans in place and only rebind row 0.
        if (mHeaderData.size() == 0) {
            mHeaderData.addAll(dataList);
            notifyHeaderItemInserted(0);
        } else {
            mHeaderData.clear();
            mHeaderData.addAll(dataList);
            notifyHeaderItemChanged(0);
        }
    }

    /**
     * Returns the backing list itself, so changes made through it bypass the adapter's
     * notifications.
     */
    public ArrayList<CpBean> getData() {
        return mData;
    }

    public ArrayList<CpBean> getHeaderData() {
        return mHeaderData;
    }

    @Override
    protected int getContentItemCount() {
        return mData.size();
    }

    @Override
    protected ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_haoban_item0, parent, false);
        Item0ViewHolder holder = new Item0ViewHolder(view);
        return holder;
    }

    @Override
    protected int getHeaderItemCount() {
        // Either zero or one header row, however many header beans there are.
        return mHeaderData == null || mHeaderData.size() == 0 ? 0 : 1;
    }

    @Override
    protected ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int viewType) {
        // A new holder is created on every call; renderView refreshes its names, logos and follow
        // markers from the current header list.
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_haoban_item1, parent, false);
        return new Item1ViewHolder(view);
    }

    @Override
    protected void onBindContentItemViewHolder(ViewHolder holder, int position) {
        holder.renderView(position);
    }

    @Override
    protected void onBindHeaderItemViewHolder(ViewHolder holder, int position) {
        holder.renderView(position);
    }

    /**
     * The base ViewHolder's renderView is empty, so the footer view is bound by whatever manages
     * its status, not by this adapter.
     */
    @Override
    public ViewHolder createFooterStatusViewHolder(View footerView) {
        ViewHolder holder = new ViewHolder(footerView);
        return holder;
    }

    /**
     * Every row takes one span, so in a grid each item fills a single column.
     */
    @Override
    public int getSpanSize(int position) {
        return 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * No-op default, which the footer holder relies on; the two item holders override it.
         */
        public void renderView(int position) {

        }
    }

    class Item0ViewHolder extends ViewHolder implements View.OnClickListener {
        private ImageView mImg;
        private TextView mTitle, mDesc;
        private TextView mFollowBtn;
        /**
         * Set on each bind so that clicks act on the bean this holder last showed, not on a
         * position looked up at click time.
         */
        private CpBean mCpBean;

        public Item0ViewHolder(View itemView) {
            super(itemView);
            mImg = (ImageView) itemView.findViewById(R.id.imageView);
            mTitle = (TextView) itemView.findViewById(R.id.title);
            mDesc = (TextView) itemView.findViewById(R.id.desc);
            mFollowBtn = (TextView) itemView.findViewById(R.id.follow);
            mImg.setOnClickListener(this);
            mFollowBtn.setOnClickListener(this);
        }

        @Override
        public void renderView(int position) {
            mCpBean = mData.get(position);
            String url = mCpBean.cpLogoUrl;
            Glide.with(mContext).load(url).dontAnimate().into(mImg);
            mTitle.setText(mCpBean.cpName);
            mDesc.setText(mCpBean.cpDesc);
            // Any value other than 1 counts as not followed.
            if (mCpBean.isFollowed == 1) {
                mFollowBtn.setText(R.string.already_follow);
            } else {
                mFollowBtn.setText(R.string.follow);
            }
        }

        @Override
        public void onClick(View view) {
            // Repeated taps within ClickUtil's interval are ignored, so one tap cannot open the
            // album twice or send a second follow request.
            if (ClickUtil.isFastClick()) {
                return;
            }
            if (view.getId() == R.id.imageView) {
                Intent i = new Intent(mContext, ActivityCpImgList.class);
                // The whole bean is passed under "cpbean" for ActivityCpImgList to read.
                i.putExtra("cpbean", mCpBean);
                mContext.startActivity(i);
                mContext.overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);
                MaidianManager.setAction(mCpBean.cpId, GarteLinYiTuApp.DID, 10, 3, System.currentTimeMillis());

                HashMap<String, String> params = new HashMap<>();
                params.put("from", "3");
                // The "from" value "3" matches the one sent for header logo taps.
                MobclickAgent.onEvent(mContext, "gotoCpAlbum", params);
            } else if (view.getId() == R.id.follow) {
                // false tells cpFollowChange that the clicked view is the TextView button, which
                // it casts to set the label.
                cpFollowChange(mCpBean, view, false);
            }
        }
    }

    class Item1ViewHolder extends ViewHolder implements View.OnClickListener {
        private ImageView mImageView1, mImageView2, mImageView3, mFollow1, mFollow2, mFollow3;
        private TextView mTvTitle1, mTvTitle2, mTvTitle3;

        public Item1ViewHolder(View itemView) {
            super(itemView);
            mImageView1 = (ImageView) itemView.findViewById(R.id.image1);
            mImageView2 = (ImageView) itemView.findViewById(R.id.image2);
            mImageView3 = (ImageView) itemView.findViewById(R.id.image3);
            mFollow1 = (ImageView) itemView.findViewById(R.id.follow1);
            mFollow2 = (ImageView) itemView.findViewById(R.id.follow2);
            mFollow3 = (ImageView) itemView.findViewById(R.id.follow3);
            mTvTitle1 = (TextView) itemView.findViewById(R.id.title1);
            mTvTitle2 = (TextView) itemView.findViewById(R.id.title2);
            mTvTitle3 = (TextView) itemView.findViewById(R.id.title3);

            mImageView1.setOnClickListener(this);
            mImageView2.setOnClickListener(this);
            mImageView3.setOnClickListener(this);
            mFollow1.setOnClickListener(this);
            mFollow2.setOnClickListener(this);
            mFollow3.setOnClickListener(this);

            // Reads index 0 without a size check; this holder is only created when
            // getHeaderItemCount is 1, which requires at least one header bean.
            Glide.with(mContext).load(mHeaderData.get(0).cpLogoUrl).dontAnimate().into(mImageView1);
            mTvTitle1.setText(mHeaderData.get(0).cpName);
            if (mHeaderData.size() > 1) {
                Glide.with(mContext).load(mHeaderData.get(1).cpLogoUrl).dontAnimate().into(mImageView2);
                mTvTitle2.setText(mHeaderData.get(1).cpName);
            }
            if (mHeaderData.size() > 2) {
                Glide.with(mContext).load(mHeaderData.get(2).cpLogoUrl).dontAnimate().into(mImageView3);
                mTvTitle3.setText(mHeaderData.get(2).cpName);
            }
        }

        /**
         * The position argument is ignored because the one header row always shows mHeaderData
         * from index 0.
         */
        @Override
        public void renderView(int position) {
            // Images, titles and follow markers are refreshed from the current header list.
            Glide.with(mContext).load(mHeaderData.get(0).cpLogoUrl).dontAnimate().into(mImageView1);
            mTvTitle1.setText(mHeaderData.get(0).cpName);
            mFollow1.setSelected(mHeaderData.get(0).isFollowed == 1);
            // Slots two and three are filled only when that many beans exist; otherwise their
            // views are left as they were.
            if (mHeaderData.size() > 1) {
                Glide.with(mContext).load(mHeaderData.get(1).cpLogoUrl).dontAnimate().into(mImageView2);
                mTvTitle2.setText(mHeaderData.get(1).cpName);
                mFollow2.setSelected(mHeaderData.get(1).isFollowed == 1);
            }
            if (mHeaderData.size() > 2) {
                Glide.with(mContext).load(mHeaderData.get(2).cpLogoUrl).dontAnimate().into(mImageView3);
                mTvTitle3.setText(mHeaderData.get(2).cpName);
                mFollow3.setSelected(mHeaderData.get(2).isFollowed == 1);
            }
        }

        @Override
        public void onClick(View view) {
            // This handler has no fast-click guard, unlike the content row.
            switch (view.getId()) {
                // Slot one needs no size check because the header row exists only with a non-empty
                // list.
                case R.id.image1: {
                    Intent i1 = new Intent(mContext, ActivityCpImgList.class);
                    i1.putExtra("cpbean", mHeaderData.get(0));
                    mContext.startActivity(i1);
                    mContext.overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);
                    MaidianManager.setAction(mHeaderData.get(0).cpId, GarteLinYiTuApp.DID, 10, 3, System.currentTimeMillis());

                    HashMap<String, String> params = new HashMap<>();
                    params.put("from", "3");
                    MobclickAgent.onEvent(mContext, "gotoCpAlbum", params);
                }
                break;
                // The size checks make taps on empty slots two and three do nothing.
                case R.id.image2: {
                    if (mHeaderData.size() > 1) {
                        Intent i1 = new Intent(mContext, ActivityCpImgList.class);
                        i1.putExtra("cpbean", mHeaderData.get(1));
                        mContext.startActivity(i1);
                        mContext.overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);
                        MaidianManager.setAction(mHeaderData.get(1).cpId, GarteLinYiTuApp.DID, 10, 3, System.currentTimeMillis());
                        HashMap<String, String> params = new HashMap<>();
                        params.put("from", "3");
                        MobclickAgent.onEvent(mContext, "gotoCpAlbum", params);
                    }
                }
                break;
                case R.id.image3: {
                    if (mHeaderData.size() > 2) {
                        Intent i1 = new Intent(mContext, ActivityCpImgList.class);
                        i1.putExtra("cpbean", mHeaderData.get(2));
                        mContext.startActivity(i1);
                        mContext.overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);
                        MaidianManager.setAction(mHeaderData.get(2).cpId, GarteLinYiTuApp.DID, 10, 3, System.currentTimeMillis());
                        HashMap<String, String> params = new HashMap<>();
                        params.put("from", "3");
                        MobclickAgent.onEvent(mContext, "gotoCpAlbum", params);
                    }
                }
                break;
                // true makes cpFollowChange treat the tapped ImageView as a selection marker and
                // then update content rows instead of the header.
                case R.id.follow1: {
                    cpFollowChange(mHeaderData.get(0), view, true);
                }
                break;
                case R.id.follow2: {
                    if (mHeaderData.size() > 1) {
                        cpFollowChange(mHeaderData.get(1), view, true);
                    }
                }
                break;
                case R.id.follow3: {
                    if (mHeaderData.size() > 2) {
                        cpFollowChange(mHeaderData.get(2), view, true);
                    }
                }
                break;
            }
        }
    }

    /**
     * @param clcikView 点击的view
     * @param isHeader  是否为header点击，用以分辨哪里的follow/followed，也用以判断需要通知到content刷新还是header刷新
     */
    public void cpFollowChange(final CpBean cpBean, final View clcikView, final boolean isHeader) {
        // No request is started while the activity reports its loading layout as showing. onStart
        // below shows that layout and every outcome dismisses it, so a second tap during a request
        // is dropped.
        if (mContext.isShowLoadingLayout()) {
            return;
        }
        // Sends "2" when the bean is already followed (isFollowed == 1) and "1" otherwise, so each
        // call asks the server for the opposite state.
        new ModelCp().cpFollow(mContext, cpBean.cpId, cpBean.isFollowed == 1 ? "2" : "1", new onDataResponseListener() {
            @Override
            public void onStart() {
                mContext.showLoadingLayout();
            }

            @Override
            public void onDataSucess(Object data) {
                // Once the activity reports itself destroyed, the result is dropped without
                // touching beans or views.
                if (mContext.isDestory()) {
                    return;
                }
                // The bean is flipped only after the server succeeds. For example, isFollowed 0
                // sends "1" and on success becomes 1, the marker is selected and a tracker event
                // is sent; unfollowing sends no event.
                if (isHeader) {
                    if (cpBean.isFollowed == 1) {
                        cpBean.isFollowed = 0;
                        clcikView.setSelected(false);
                    } else {
                        cpBean.isFollowed = 1;
                        clcikView.setSelected(true);

                        Tracker t = ((GarteLinYiTuApp) mContext.getApplication()).getDefaultTracker();
                        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();

                        builder.setCategory("关注cp").setAction(cpBean.cpName).setLabel("好伴页");
                        t.send(builder.build());
                    }
                    // After a header tap, every content row with the same cpId gets the new state,
                    // since content beans are separate objects matched by id.
                    contentItemChange(cpBean.cpId, cpBean.isFollowed == 1);
                } else {
                    // Content taps always pass the follow TextView, which is why this cast holds.
                    TextView mFollowBtn = (TextView) clcikView;
                    if (cpBean.isFollowed == 1) {
                        cpBean.isFollowed = 0;
                        mFollowBtn.setText(R.string.follow);
                    } else {
                        cpBean.isFollowed = 1;
                        mFollowBtn.setText(R.string.already_follow);

                        Tracker t = ((GarteLinYiTuApp) mContext.getApplication()).getDefaultTracker();
                        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();

                        builder.setCategory("关注cp").setAction(cpBean.cpName).setLabel("好伴页");
                        t.send(builder.build());
                    }
                    // A content tap pushes the new state into the header bean with that cpId and
                    // rebinds the header row.
                    headerItemChange(cpBean.cpId, cpBean.isFollowed == 1);
                }
                // Dismissed only after the beans are updated; a destroyed activity returns earlier
                // and leaves the layout as it is.
                mContext.dismissAllPromptLayout();
            }

            @Override
            public void onDataEmpty() {
                if (mContext.isDestory()) {
                    return;
                }
                mContext.dismissAllPromptLayout();
                // The empty-data case shows the literal text "onDataEmpty" and leaves the bean
                // unchanged.
                mContext.showToast("onDataEmpty");
            }

            @Override
            public void onDataFailed(String errmsg) {
                if (mContext.isDestory()) {
                    return;
                }
                mContext.dismissAllPromptLayout();
                mContext.showToast(errmsg);
            }

            @Override
            public void onNetError() {
                if (mContext.isDestory()) {
                    return;
                }
                mContext.dismissAllPromptLayout();
                mContext.showToast(R.string.toast_net_error);
            }
        });
    }

    public void cpFollowChangeEvent(EventFollowCpChange event) {
        // Events whose source is this same adapter are skipped; events from any other sender
        // update both sections below.
        if (this == event.getFrom()) {
            return;
        }
        String cpid = event.getCpId();
        headerItemChange(cpid, event.isAdd());
        contentItemChange(cpid, event.isAdd());
    }

    /**
     * Only the first header bean with the cpid is updated, then the single header row is rebound;
     * with no match nothing is notified.
     */
    private void headerItemChange(String cpid, boolean isAdd) {
        if (mHeaderData.size() <= 0) {
            return;
        }
        boolean change = false;
        for (int i = 0; i < mHeaderData.size(); i++) {
            CpBean cpBean = mHeaderData.get(i);
            // cpId is dereferenced directly, so a header bean with a null cpId would throw here.
            if (cpBean.cpId.equals(cpid)) {
                cpBean.isFollowed = isAdd ? 1 : 0;
                change = true;
                break;
            }
        }
        if (change) {
            notifyHeaderItemChanged(0);
        }
    }

    /**
     * Unlike the header, the loop does not stop at the first match: every content row with the
     * cpid is updated and notified at its own position.
     */
    private void contentItemChange(String cpid, boolean isAdd) {
        if (mData.size() <= 0) {
            return;
        }
        for (int i = 0; i < mData.size(); i++) {
            CpBean cpBean = mData.get(i);
            if (cpBean.cpId.equals(cpid)) {
                cpBean.isFollowed = isAdd ? 1 : 0;
                notifyContentItemChanged(i);
            }
        }
    }
}
