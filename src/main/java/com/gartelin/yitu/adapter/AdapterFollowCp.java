/*
 * Shows a list of CpBean rows (logo, name and a follow toggle) inside a header/footer/status
 * RecyclerView base, with no header rows. Callers append beans with addDataBeans, and each content
 * row is bound from mData by position in Item0ViewHolder.renderView. Tapping the follow button
 * sends a follow or unfollow request through ModelCp while the activity's loading layout is shown.
 * On success it flips the bean's isFollowed, restyles the button and posts EventFollowCpChange on
 * EventBus. Tapping anywhere else on the row opens ActivityCpImgList for that bean and records
 * analytics events.
 */
package com.gartelin.yitu.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.gartelin.yitu.App;
import com.gartelin.yitu.R;
import com.gartelin.yitu.activity.ActivityCpImgList;
import com.gartelin.yitu.activity.ActivityFollowCp;
import com.gartelin.yitu.bean.CpBean;
import com.gartelin.yitu.customview.HeaderFooterStatusRecyclerViewAdapter;
import com.gartelin.yitu.event.EventFollowCpChange;
import com.gartelin.yitu.maidian.MaidianManager;
import com.gartelin.yitu.model.ModelCp;
import com.gartelin.yitu.model.onDataResponseListener;
import com.gartelin.yitu.util.CommonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AdapterFollowCp extends HeaderFooterStatusRecyclerViewAdapter<AdapterFollowCp.ViewHolder> {
    private ActivityFollowCp mContext;
    /**
     * Content positions index straight into this list. getData returns this same instance, so any
     * outside change to it must be followed by a matching notify call.
     */
    private ArrayList<CpBean> mData = new ArrayList<>();

    public AdapterFollowCp(ActivityFollowCp context) {
        mContext = context;
    }

    /**
     * Null or empty input returns without notifying. Otherwise start is read before addAll, so
     * with 5 existing items and 3 new ones, content rows 5 to 7 are reported as inserted.
     */
    public void addDataBeans(List<CpBean> dataList) {
        if (dataList ==null || dataList.isEmpty()) {
            return;
        }

        int start = mData.size();
        int len = dataList.size();
        mData.addAll(dataList);
        notifyContentItemRangeInserted(start, len);
    }

    public ArrayList<CpBean> getData() {
        return mData;
    }

    @Override
    protected int getContentItemCount() {
        return mData.size();
    }

    @Override
    protected ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int contentViewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_followcp_item,
                parent, false);

        Item0ViewHolder holder = new Item0ViewHolder(view);
        return holder;
    }

    @Override
    protected void onBindContentItemViewHolder(AdapterFollowCp.ViewHolder contentViewHolder, int position) {
        contentViewHolder.renderView(position);
    }

    @Override
    protected int getHeaderItemCount() {
        // Reports no header rows, so the list begins directly with content items.
        return 0;
    }

    @Override
    protected ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int headerViewType) {
        return null;
    }

    @Override
    protected void onBindHeaderItemViewHolder(AdapterFollowCp.ViewHolder headerViewHolder, int position) {
        headerViewHolder.renderView(position);
    }


    /**
     * renderView does nothing here, so footer status rows created from this class show only their
     * inflated view, while Item0ViewHolder overrides it for content rows.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        public void renderView(int position) {
        }
    }


    /**
     * 默认的Status ViewHolder
     */
    @Override
    public ViewHolder createFooterStatusViewHolder(View footerView) {
        return new ViewHolder(footerView);
    }

    /**
     * 需要重写该方法，设置其为1
     */
    @Override
    public int getSpanSize(int position) {
        return 1;
    }

    class Item0ViewHolder extends ViewHolder implements View.OnClickListener {
        private ImageView mImg;
        private TextView mTitle;
        private TextView mFollowBtn;

        /**
         * Set only in renderView, so onClick always acts on the bean the row is currently showing,
         * even after the holder is recycled.
         */
        private CpBean mCpBean;

        public Item0ViewHolder(View itemView) {
            super(itemView);


            mImg = (ImageView) itemView.findViewById(R.id.imageView);
            mTitle = (TextView) itemView.findViewById(R.id.title);
            mFollowBtn = (TextView) itemView.findViewById(R.id.follow);

            // The row and the follow button share this listener, and onClick tells them apart by
            // view id.
            itemView.setOnClickListener(this);
            mFollowBtn.setOnClickListener(this);
        }

        @Override
        public void renderView(int position) {
            mCpBean = mData.get(position);

            String url = mCpBean.cpLogoUrl;
            Glide.with(mContext)
                    .load(url)
                    .dontAnimate()
                    .into(mImg);


            mTitle.setText(mCpBean.cpName);

            // An isFollowed of 1 gives grey text, an unselected button and the already-follow
            // label; any other value gives the accent colour, a selected button and the follow
            // label.
            if (mCpBean.isFollowed == 1) {
                mFollowBtn.setTextColor(0xff999999);
                mFollowBtn.setSelected(false);
                mFollowBtn.setText(R.string.already_follow);
            } else {
                mFollowBtn.setTextColor(0xffffb100);
                mFollowBtn.setSelected(true);
                mFollowBtn.setText(R.string.follow);
            }
        }

        @Override
        public void onClick(View v) {
            // Rapid repeat taps are dropped before either branch runs.
            if (CommonUtil.isQuickClick()) {
                return;
            }

            if (v.getId() == R.id.follow) {
                // A showing loading layout means a request is already in flight, so a second
                // follow tap is ignored.
                if (mContext.isShowLoadingLayout()) return;

                ModelCp modelCp = new ModelCp();
                // The action is "2" when the bean is currently followed and "1" otherwise, so a
                // followed item sends "2" to unfollow.
                modelCp.cpFollow(mContext, mCpBean.cpId, mCpBean.isFollowed == 1 ? "2" : "1", new onDataResponseListener() {
                    @Override
                    public void onStart() {
                        mContext.showLoadingLayout();
                    }

                    @Override
                    public void onDataSucess(Object data) {
                        // Each callback returns early if the activity is already destroyed, so it
                        // never touches that activity's views.
                        if (mContext.isDestory()) return;

                        // The flip writes to the bean held in mData, so a later rebind shows the
                        // same state that these lines set on the button.
                        if(mCpBean.isFollowed == 1) {// 点击 取消关注
                            mCpBean.isFollowed = 0;
                            mFollowBtn.setTextColor(0xffffb100);
                            mFollowBtn.setSelected(true);
                            mFollowBtn.setText(R.string.follow);
                        } else {// 点击 关注
                            mCpBean.isFollowed = 1;
                            mFollowBtn.setTextColor(0xff999999);
                            mFollowBtn.setSelected(false);
                            mFollowBtn.setText(R.string.already_follow);

                            // The analytics hit is sent only for a new follow, never for an
                            // unfollow.
                            Tracker t = ((App) mContext.getApplication()).getDefaultTracker();
                            // Build and send an Event.
                            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
                            builder.setCategory("关注cp").setAction(mCpBean.cpName).setLabel("我的关注页");
                            t.send(builder.build());
                        }



                        // The event is built after the flip, so its followed flag carries the new
                        // state together with the cpId.
                        EventFollowCpChange eventFollowCpChange = new EventFollowCpChange(this, mCpBean.isFollowed == 1, mCpBean.cpId);
                        EventBus.getDefault().post(eventFollowCpChange);

                        // Hides the loading layout that onStart showed, which lets the next follow
                        // tap pass the check above.
                        mContext.dismissAllPromptLayout();

                    }

                    @Override
                    public void onDataEmpty() {
                        if (mContext.isDestory()) return;

                        mContext.dismissAllPromptLayout();
                        // Shows the literal text "onDataEmpty" rather than a string resource.
                        mContext.showToast("onDataEmpty");
                    }

                    @Override
                    public void onDataFailed(String errmsg) {
                        if (mContext.isDestory()) return;

                        // Shows the error message exactly as the listener received it.
                        mContext.dismissAllPromptLayout();
                        mContext.showToast(errmsg);
                    }

                    @Override
                    public void onNetError() {
                        if (mContext.isDestory()) return;

                        mContext.dismissAllPromptLayout();
                        mContext.showToast(R.string.toast_net_error);
                    }
                });

            } else {
                // Any click that is not on the follow button opens the image list and passes the
                // bound bean as the "cpbean" extra. This compiles only because CpBean is
                // Serializable or Parcelable.
                Intent intent = new Intent(mContext, ActivityCpImgList.class);
                intent.putExtra("cpbean", mCpBean);
                mContext.startActivity(intent);
                mContext.overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);

                MaidianManager.setAction(mCpBean.cpId, App.DID, 10, 4, System.currentTimeMillis());

                // 友盟
                HashMap<String, String> map=new HashMap<String, String>();
                map.put("from", "4");
                MobclickAgent.onEvent(mContext, "gotoCpAlbum", map);
            }
        }
    }


}
