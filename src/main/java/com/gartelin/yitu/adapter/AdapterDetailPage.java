/*
 * Supplies the pages of a ViewPager from a list of DetailImageBean items, choosing a layout by
 * each item's type: a Gartelin ad, a recommendation page, a Baidu ad, or a zoomable image. Image
 * pages fetch the full-size bitmap on an io thread and show it, with a blurred, darkened copy as
 * their background. The first such copy is also kept as the background for the recommendation and
 * Baidu pages inflated after it. Live image pages are tracked in a holder list so callers can
 * reach the zoom view at a position, and destroyItem unbinds them. Ad data must be set before its
 * page is first built, while recommendations and tags re-render an existing recommendation page.
 */
package com.gartelin.yitu.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobad.feeds.NativeResponse;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.gartelin.sdk.callback.EffectiveAdListener;
import com.gartelin.sdk.model.AdData;
import com.gartelin.sdk.view.MediaView;
import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.R;
import com.gartelin.yitu.activity.ActivityDetailPage;
import com.gartelin.yitu.bean.CoverImageBean;
import com.gartelin.yitu.bean.DetailImageBean;
import com.gartelin.yitu.bean.TagBean;
import com.gartelin.yitu.view.FlowTag.FlowTagLayout;
import com.gartelin.yitu.view.FlowTag.OnTagClickListener;
import com.gartelin.yitu.customview.zoomview.Zoomimageview_new;
import com.gartelin.yitu.maidian.MaidianManager;
import com.gartelin.yitu.ui.activity.ActivityDetailPageTag;
import com.gartelin.yitu.util.BitmapUtils;
import com.gartelin.yitu.util.ClickUtil;
import com.gartelin.yitu.util.DensityUtil;
import com.gartelin.yitu.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Page keys are the page views themselves: instantiateItem returns the root view it adds, and
 * isViewFromObject compares the two by identity.
 */
public class AdapterDetailPage extends PagerAdapter {
    public final String TAG="AdapterActivityDetail";
    protected final Activity mContext;
    protected ArrayList<DetailImageBean> mData = new ArrayList<DetailImageBean>();
    /**
     * Holders of image pages currently instantiated; instantiateItem adds to it, destroyItem
     * removes from it, and getCurrentImageView searches it.
     */
    private ArrayList<ViewHolder> mHolders = new ArrayList<ViewHolder>();
    /**
     * Grows by appending in setRecommendData; only its first six entries are ever shown or
     * clicked.
     */
    private ArrayList<CoverImageBean> mRecommendData = new ArrayList<>();
    /**
     * Stays null until setTagBeans is called, and while it is null or empty no tags are rendered.
     */
    private ArrayList<TagBean> mTagBeans;
    /**
     * Set by destory(); the Gartelin ad callbacks check it before touching their views.
     */
    private boolean mIsDestory;
    AdData mHkAdData;
    /**
     * First blurred background produced by any image page; null until one finishes loading, and
     * never replaced afterwards.
     */
    private BitmapDrawable mBitmapDrawable=null;

    /**
     * Views of one image page; position is set when the page is bound and set back to -1 by
     * destroyItem, and the async load callbacks check it before touching views.
     */
    public class ViewHolder  {
        public int position = -1;
        public final View root;
        public final com.gartelin.yitu.customview.zoomview.Zoomimageview_new  image;
        public final View errorView;
        /**
         * Reset to 0 by destroyItem along with the bitmap references.
         */
        public int imgState;
        public Bitmap mCurrentBitmap;
        public final ImageView bgImageView;
        public final View loadingView;

        ViewHolder(View view) {
            this.root = view;
            image=(Zoomimageview_new) root.findViewById(R.id.iv);     
            // MATRIX scale type makes the view draw through its image matrix, which lets the zoom
            // view apply its own scaling and translation.
            image.setScaleType(ImageView.ScaleType.MATRIX);
            
            bgImageView = (ImageView) root.findViewById(R.id.bgview);
            
            errorView = root.findViewById(R.id.fail_layout);
            loadingView = root.findViewById(R.id.layout_loading);
        }
    }

    /**
     * Cached views of the single-instance pages; each is inflated on the first instantiateItem for
     * its type and reused for the adapter's lifetime.
     */
    private ViewHolderRecomPage mViewHolderRecomPage;
    private View mGarteLinAdView;
    private View mBaiduAdView;
    private NativeResponse mBaiduAdData;
    /**
     * Views of the single recommendation page: up to six recommended albums in two rows of three,
     * a close button and a tag cloud; it is also the click listener for the six images and the
     * close button.
     */
    public class ViewHolderRecomPage implements View.OnClickListener {
        public int position = -1;
        public final View root;
        public final ImageView bgImageView;

        private final View mImgBar1;
        private final View mImgBar2;
        private final ImageView mImg1;
        private final ImageView mImg2;
        private final ImageView mImg3;
        private final ImageView mImg4;
        private final ImageView mImg5;
        private final ImageView mImg6;

        private final TextView mTitle1;
        private final TextView mTitle2;
        private final TextView mTitle3;
        private final TextView mTitle4;
        private final TextView mTitle5;
        private final TextView mTitle6;

        private final View mClose;
        private final FlowTagLayout mFlowTagLayout;

        ViewHolderRecomPage(View view) {
            this.root = view;
            bgImageView = (ImageView) root.findViewById(R.id.bgview);

            // Both rows reuse the same ids for their image and title children, so each lookup is
            // scoped to its row wrapper rather than to root.
            mImgBar2 = root.findViewById(R.id.imgwrapper2);
            mImgBar1 = root.findViewById(R.id.imgwrapper1);
            mImg1 =  (ImageView) mImgBar1.findViewById(R.id.image1);
            mImg2 =  (ImageView) mImgBar1.findViewById(R.id.image2);
            mImg3 =  (ImageView) mImgBar1.findViewById(R.id.image3);
            mImg4 =  (ImageView) mImgBar2.findViewById(R.id.image1);
            mImg5 =  (ImageView) mImgBar2.findViewById(R.id.image2);
            mImg6 =  (ImageView) mImgBar2.findViewById(R.id.image3);

            mTitle1 = (TextView) mImgBar1.findViewById(R.id.title1);
            mTitle2 = (TextView) mImgBar1.findViewById(R.id.title2);
            mTitle3 = (TextView) mImgBar1.findViewById(R.id.title3);
            mTitle4 = (TextView) mImgBar2.findViewById(R.id.title1);
            mTitle5 = (TextView) mImgBar2.findViewById(R.id.title2);
            mTitle6 = (TextView) mImgBar2.findViewById(R.id.title3);

            mImg1.setOnClickListener(this);
            mImg2.setOnClickListener(this);
            mImg3.setOnClickListener(this);
            mImg4.setOnClickListener(this);
            mImg5.setOnClickListener(this);
            mImg6.setOnClickListener(this);

            mClose = root.findViewById(R.id.close);
            mClose.setOnClickListener(this);

            mFlowTagLayout = (FlowTagLayout) root.findViewById(R.id.flowtaglayout);
        }

        /**
         * Runs once, when the page is first inflated; the background is whatever mBitmapDrawable
         * holds at that moment, possibly null.
         */
        private void renderViews() {
            bgImageView.setImageDrawable(mBitmapDrawable);
            renderRecomImgs();
            renderRecomTags();
        }

        /**
         * Fills slots in order until get() runs past the end of mRecommendData and throws, at
         * which point count holds how many slots got an item. With two items get(2) throws with
         * count 2, so the second row is hidden; with four items count reaches 4 and the second row
         * stays visible with only its first slot given an item. Entries past the sixth are
         * ignored.
         */
        public void renderRecomImgs() {
            if (mRecommendData != null && mRecommendData.size() > 0) {
                mImgBar1.setVisibility(View.VISIBLE);
                mImgBar2.setVisibility(View.VISIBLE);
                int count = 0;
                try {
                    CoverImageBean bean = mRecommendData.get(0);
                    Glide.with(mContext).load(bean.sUrl).dontAnimate().into(mImg1);
                    mTitle1.setText(bean.imgGTitle);
                    count = 1;
                    bean = mRecommendData.get(1);
                    Glide.with(mContext).load(bean.sUrl).dontAnimate().into(mImg2);
                    mTitle2.setText(bean.imgGTitle);
                    count = 2;
                    bean = mRecommendData.get(2);
                    Glide.with(mContext).load(bean.sUrl).dontAnimate().into(mImg3);
                    mTitle3.setText(bean.imgGTitle);
                    count = 3;
                    bean = mRecommendData.get(3);
                    Glide.with(mContext).load(bean.sUrl).dontAnimate().into(mImg4);
                    mTitle4.setText(bean.imgGTitle);
                    count = 4;
                    bean = mRecommendData.get(4);
                    Glide.with(mContext).load(bean.sUrl).dontAnimate().into(mImg5);
                    mTitle5.setText(bean.imgGTitle);
                    count = 5;
                    bean = mRecommendData.get(5);
                    Glide.with(mContext).load(bean.sUrl).dontAnimate().into(mImg6);
                    mTitle6.setText(bean.imgGTitle);
                }catch (Exception e) {
                    // fewer than six items: hide the second row if it got nothing
                    if (count <=3) {
                        mImgBar2.setVisibility(View.GONE);
                    }
                }
            } else {
                mImgBar1.setVisibility(View.GONE);
                mImgBar2.setVisibility(View.GONE);
            }
        }

        /**
         * Builds a new adapter over mTagBeans on each call; a null or empty list leaves the
         * layout's current adapter and listener in place, although the margin is still applied.
         */
        public void renderRecomTags() {
            int margin = DensityUtil.dip2px(mContext, 10);
            mFlowTagLayout.setChildViewMargin(margin, 0, 0, margin);
            if (mTagBeans != null && mTagBeans.size() > 0) {
                BaseAdapter mTagAdapter = new BaseAdapter() {
                    @Override
                    public int getCount() {
                        return mTagBeans.size();
                    }

                    @Override
                    public Object getItem(int position) {
                        // Item and id are both just the position; the tag click listener reads
                        // mTagBeans by that position.
                        return position;
                    }

                    @Override
                    public long getItemId(int position) {
                        return position;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        if (convertView == null) {
                            convertView = View.inflate(mContext, R.layout.activity_detailpage_recommend_tagitem, null);
                            TextView textView = (TextView) convertView.findViewById(R.id.tv_title);
                            textView.setText(mTagBeans.get(position).name);
                        }
                        return convertView;
                    }
                };
                mFlowTagLayout.setAdapter(mTagAdapter);
                // Clicking a tag records a Umeng event with the tag's name and id, opens the tag
                // page for that id, and finishes this activity.
                mFlowTagLayout.setOnTagClickListener(new OnTagClickListener() {
                    @Override
                    public void onTagClick(FlowTagLayout parent, View view, int position) {
                        TagBean tagBean = mTagBeans.get(position);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("tagName", tagBean.name);
                        map.put("tagId", tagBean.id);
                        MobclickAgent.onEvent(mContext, "clickRecomTag", map);

                        Intent i = new Intent(mContext, ActivityDetailPageTag.class);
                        i.putExtra(ActivityDetailPageTag.EXTRA_TAG_ID, tagBean.id);
                        mContext.startActivity(i);

                        // overridePendingTransition only takes effect when called right after
                        // startActivity or finish, so it follows them here.
                        mContext.finish();
                        mContext.overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);
                    }
                });
            }
        }


        @Override
        public void onClick(View v) {
            // Returns early whenever ClickUtil.isFastClick() reports true, before any navigation
            // or tracking.
            if (ClickUtil.isFastClick()) {
                return;
            }
            if (v == mClose) {
                mContext.onBackPressed();
                return;
            }
            Intent i = new Intent(mContext, ActivityDetailPage.class);
            // The default is the first item, so any image not matched below opens item 0. Clicking
            // a slot whose item does not exist does nothing.
            int index = 0;
            if (v == mImg2) {
                index = 1;
            } else if (v == mImg3) {
                index = 2;
            } else if (v == mImg4) {
                index = 3;
            } else if (v == mImg5) {
                index = 4;
            } else if (v == mImg6) {
                index = 5;
            }
            if (index >= mRecommendData.size()) {
                return;
            }
            CoverImageBean bean = mRecommendData.get(index);
            i.putExtra("groupid", bean.imgGId);
            i.putExtra("grouptitle", bean.imgGTitle);
            // The cast requires the hosting activity to be an ActivityDetailPage; any other
            // Activity throws ClassCastException here.
            i.putExtra("type", ((ActivityDetailPage) mContext).mTypeName);
            mContext.startActivity(i);

            mContext.finish();
            mContext.overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);

            // After navigating, the same click is recorded three ways: a Google Analytics event
            // with custom dimension 1 set to the group id, a Umeng gotoAlbum event, and a
            // MaidianManager action carrying the group id, the app's DID and the current time.
            Tracker t = ((GarteLinYiTuApp) mContext.getApplication()).getDefaultTracker();
            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
            builder.setCategory("进入组图详情页").setAction("详情推荐页").setCustomDimension(1, bean.imgGId);
            t.send(builder.build());
            HashMap<String, String> map = new HashMap<>();
            map.put("from", "6");
            MobclickAgent.onEvent(mContext, "gotoAlbum", map);

            MaidianManager.setAction(bean.imgGId, GarteLinYiTuApp.DID, 5, 6, System.currentTimeMillis());
        }
    }

    /**
     * Marks the adapter as torn down so pending Gartelin ad callbacks leave their views alone, and
     * empties the holder list so getCurrentImageView returns null afterwards.
     */
    public void destory() {
        mIsDestory = true;
        mHolders.clear();
    }
    
    /**
     * The list is kept by reference, not copied, so later changes by the caller are seen by
     * getCount and every lookup.
     */
    public AdapterDetailPage(Activity context, ArrayList<DetailImageBean> data) {
        mContext = context;
        mData = data;
    }
    
    @Override
    public int getCount() {
        return mData.size();
    }
    
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object == (view); // 是否从一个object 生成的view
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object){
        LogUtil.d(TAG, "----destroyItem position = " + position+", "+ mHolders.size());
        // A null key leaves nothing to remove.
        if (object == null) {
            return;
        }
        View view = (View) object;
        container.removeView(view);
        // Ad and recommendation views are cached for reuse, so they are only detached; the holder
        // steps below apply only to image pages, the only views tagged with a ViewHolder. An empty
        // data list also returns here, before get(position) could throw.
        if (mData == null || mData.size() == 0 || mData.get(position).type == 5 || mData.get(position).type == 4 || mData.get(position).type == 6) {
            return;
        }

        ViewHolder holder = (ViewHolder) view.getTag();
        // Clearing the bitmap and setting position to -1 unbinds the page, so a load still running
        // for it skips its view updates when it finishes.
        holder.image.setImageBitmap(null);
        holder.mCurrentBitmap = null;
        holder.imgState = 0;
        holder.position = -1;
        mHolders.remove(holder);
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final DetailImageBean imageBean = mData.get(position);
        // Type 4 is the Gartelin ad, type 5 the recommend page, type 6 the Baidu ad, and anything
        // else an image page. Each of the first three is inflated once and reused, so the same
        // view is added again whenever the pager brings that page back.
        if (imageBean.type == 4) {
            if (mGarteLinAdView == null) {
                mGarteLinAdView = View.inflate(mContext, R.layout.layout_insert_ad_hk, null);
                View mClose = mGarteLinAdView.findViewById(R.id.close);
                mClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.onBackPressed();
                    }
                });

                MediaView adview = (MediaView) mGarteLinAdView.findViewById(R.id.ad_view);

                final View loading = mGarteLinAdView.findViewById(R.id.layout_loading);
                final View error = mGarteLinAdView.findViewById(R.id.layout_servererror);
                // The loading view shows until one of the ad callbacks hides it; without mHkAdData
                // no listener is registered.
                loading.setVisibility(View.VISIBLE);
                if (mHkAdData != null) {
                    adview.setNativeAd(mHkAdData, new EffectiveAdListener() {
                        @Override
                        public void onAdInvalid() {
                            // Each callback is skipped once destory() has run.
                            if (!mIsDestory) {
                                loading.setVisibility(View.GONE);
                                error.setVisibility(View.VISIBLE);
                                LogUtil.d(TAG, "GartelinADManager  setNativeAd onAdInvalid ");
                            }
                        }

                        @Override
                        public void onLoadSuccess() {
                            if (!mIsDestory) {
                                loading.setVisibility(View.GONE);
                                LogUtil.d(TAG, "GartelinADManager  setNativeAd onLoadSuccess ");
                            }
                        }

                        @Override
                        public void onLoadFailure() {
                            if (!mIsDestory) {
                                loading.setVisibility(View.GONE);
                                error.setVisibility(View.VISIBLE);
                                LogUtil.d(TAG, "GartelinADManager  setNativeAd onLoadFailure ");
                            }
                        }
                    }); // 向SDK设置对应的广告控件
                }
            }

            // destroyItem removed this cached view from the container before the pager asks for it
            // again, so adding it back does not clash with an existing parent.
            container.addView(mGarteLinAdView);
            return mGarteLinAdView;
        } else if (imageBean.type == 5) {
            if (mViewHolderRecomPage == null) {
                View view = View.inflate(mContext, R.layout.activity_detailpage_recommend, null);
                mViewHolderRecomPage = new ViewHolderRecomPage(view);
                mViewHolderRecomPage.renderViews();
            }
            container.addView(mViewHolderRecomPage.root);
            return mViewHolderRecomPage.root;
        } else if (imageBean.type == 6) {
            if (mBaiduAdView == null) {
                mBaiduAdView = View.inflate(mContext, R.layout.layout_insert_ad_baidu, null);
                View mClose = mBaiduAdView.findViewById(R.id.close);
                mClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.onBackPressed();
                    }
                });
                FrameLayout adwrap = (FrameLayout) mBaiduAdView.findViewById(R.id.adwrapper);
                ImageView bgView = (ImageView) mBaiduAdView.findViewById(R.id.bgview);
                // mBitmapDrawable is null here if no image page has finished loading yet, which
                // leaves the background empty.
                bgView.setImageDrawable(mBitmapDrawable);
                // As with the Gartelin ad, Baidu data set after the first inflation is not shown.
                if (mBaiduAdData != null) {
                    WebView webView = mBaiduAdData.getWebView();
                    // A View can have only one parent and addView throws if it already has one, so
                    // the ad's WebView is detached from any earlier container first.
                    if (webView.getParent() != null) ((ViewGroup)webView.getParent()).removeAllViews();
                    adwrap.addView(webView);
                }

            }

            container.addView(mBaiduAdView);
            return mBaiduAdView;
        } else {
            // Image pages are inflated fresh each time, unlike the cached pages above.
            View view = View.inflate(mContext, R.layout.activity_detailpage_item, null);
            final ViewHolder holder = new ViewHolder(view);
            holder.position = position;
            // The tag lets destroyItem get back to this holder from the view key.
            view.setTag(holder);
            mHolders.add(holder);
            LogUtil.d(TAG, "----instantiateItem position, mHolders.size() " + position + ", " + mHolders.size());
            container.addView(holder.root);

            String imgUrl = imageBean.imgUrl;
            // The load runs on Schedulers.io() and delivers its result on the Android main thread;
            // the blurred background is sent separately through GarteLinYiTuApp.appHandler before
            // onNext.
            Observable.create(new Observable.OnSubscribe<Bitmap>() {
                @Override
                public void call(Subscriber<? super Bitmap> subscriber) {
                    try {
                        // Target.SIZE_ORIGINAL for both sizes asks Glide for the image at its
                        // original size. target.get() blocks, which is why this runs on the io
                        // scheduler and never on the main thread.
                        FutureTarget<Bitmap> target =
                                Glide.with(mContext)
                                        .load(imgUrl)
                                        .asBitmap()
                                        .dontAnimate()
                                        .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                        Bitmap bitmap = target.get();
                        if (bitmap != null) {
                            Bitmap blurBitmap = BitmapUtils.blurBitmap(bitmap,4,4);
                            final BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(), blurBitmap);
                            // MULTIPLY with 0xff999999 scales each colour channel by 0x99/0xff,
                            // about 0.6, darkening the blur; a white channel value of 255 becomes
                            // 153.
                            drawable.setColorFilter(0xff999999, PorterDuff.Mode.MULTIPLY);

                            // Only the first blur to finish is kept; with several pages loading in
                            // parallel on io threads, that need not be position 0.
                            if (mBitmapDrawable == null) {
                                mBitmapDrawable = drawable;
                            }

                            GarteLinYiTuApp.appHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Skips the update if destroyItem has unbound this holder in
                                    // the meantime.
                                    if (holder.position != -1) {
                                        holder.bgImageView.setImageDrawable(drawable);
                                    }
                                }
                            });
                        }
                        // A null bitmap still reaches onNext, which then leaves the loading view
                        // showing.
                        subscriber.onNext(bitmap);
                        subscriber.onCompleted();
                    } catch (Exception e) {
                        // Glide failures and an interrupted or failed get() all end here and lead
                        // to the error view.
                        subscriber.onError(e);
                    }
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bitmap>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    // The error view is shown only while the holder is still bound; the loading
                    // view is not changed here.
                    if (holder.position != -1) {
                        holder.errorView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onNext(Bitmap bitmap) {
                    if (holder.position != -1 && bitmap != null) {
                        holder.loadingView.setVisibility(View.GONE);
                        holder.image.setImageBitmap(bitmap);
                    }

                }
            });

            return holder.root;
        }
    }



    /**
     * Linear search over holders of bound image pages; returns null for ad or recommendation
     * positions, for pages not yet instantiated or already destroyed, and after destory().
     */
    public Zoomimageview_new getCurrentImageView(int position) {
        for (int i = 0; i < mHolders.size(); i ++) {
            ViewHolder temp = mHolders.get(i);
            if (temp.position == position) {
                return temp.image;
            }
        }
        return null;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside mData.
     */
    public DetailImageBean getImageBean(int currentItem) {
        return mData.get(currentItem);
    }

    /**
     * A null list is ignored; otherwise its items are appended to those already held, and only the
     * images, not tags or background, are redrawn on an existing recommendation page.
     */
    public void setRecommendData (List<CoverImageBean> recommendData) {
        if (recommendData != null) {
            mRecommendData.addAll(recommendData);
            if (mViewHolderRecomPage != null) {
                mViewHolderRecomPage.renderRecomImgs();
            }
        }
    }

    public AdData getHkAdData() {
        return mHkAdData;
    }

    /**
     * Read only when the type 4 page is first inflated, so it must be set before then to be shown.
     */
    public void setHkAdData(AdData hkAdData) {
        mHkAdData = hkAdData;
    }

    /**
     * Replaces the tag list and re-renders tags on an existing recommendation page; a page
     * inflated later renders them through renderViews.
     */
    public void setTagBeans(ArrayList<TagBean> tagBeans) {
        mTagBeans = tagBeans;
        if (mViewHolderRecomPage != null) {
            mViewHolderRecomPage.renderRecomTags();
        }
    }

    public NativeResponse getBaiduAdData() {
        return mBaiduAdData;
    }

    /**
     * As with setHkAdData, read only on the first inflation of the type 6 page.
     */
    public void setBaiduAdData(NativeResponse baiduAdData) {
        this.mBaiduAdData = baiduAdData;
    }
}
