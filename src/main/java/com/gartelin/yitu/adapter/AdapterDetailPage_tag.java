/*
 * Turns a list of DetailImageBean items into swipeable pager pages. A bean of type 4 becomes a
 * single ad page and a bean of type 5 a single recommendation page, and both views are built once
 * and reused. Any other type gets a new zoomable image page, whose bitmap Glide fetches on an IO
 * thread and delivers on the main thread. Image-page holders are kept in mHolders so
 * getCurrentImageView can find a page by position, and destroyItem resets and drops them.
 * setRecommendData and setTagBeans redraw the recommendation page when it already exists, and
 * destory sets a flag that the ad callbacks check.
 */
package com.gartelin.yitu.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.gartelin.sdk.callback.EffectiveAdListener;
import com.gartelin.sdk.model.AdData;
import com.gartelin.sdk.view.MediaView;
import com.gartelin.yitu.App;
import com.gartelin.yitu.R;
import com.gartelin.yitu.activity.ActivityDetailPage;
import com.gartelin.yitu.bean.CoverImageBean;
import com.gartelin.yitu.bean.DetailImageBean;
import com.gartelin.yitu.bean.TagBean;
import com.gartelin.yitu.customview.FlowTag.FlowTagLayout;
import com.gartelin.yitu.customview.FlowTag.OnTagClickListener;
import com.gartelin.yitu.customview.zoomview.Zoomimageview_new;
import com.gartelin.yitu.maidian.MaidianManager;
import com.gartelin.yitu.util.CommonUtil;
import com.gartelin.yitu.util.DisplayUtil;
import com.gartelin.yitu.util.LogHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Pages are matched by identity: instantiateItem returns the page's root view itself, and
 * isViewFromObject compares against it.
 */
public class AdapterDetailPage_tag extends PagerAdapter
{
	public final String TAG = "AdapterActivityDetail";
	
	protected final Activity mContext;
	protected ArrayList<DetailImageBean> mData = new ArrayList<DetailImageBean>();
	/**
	 * Holds only image pages that are currently attached; destroyItem removes entries and
	 * getCurrentImageView searches them by position.
	 */
	private ArrayList<ViewHolder> mHolders = new ArrayList<ViewHolder>();
	/**
	 * Created on the first type-5 page and reused afterwards, so the data setters can redraw it in
	 * place.
	 */
	private ViewHolderRecomPage mViewHolderRecomPage;
	/**
	 * Grows with each setRecommendData call; thumbnail slots 0 to 5 read from it by index.
	 */
	private ArrayList<CoverImageBean> mRecommendData = new ArrayList<CoverImageBean>();
	private BitmapDrawable mBitmapDrawable = null;
	/**
	 * Set by destory; the ad listener callbacks check it so they leave the views alone after
	 * teardown.
	 */
	private boolean mIsDestory;
	private ArrayList<TagBean> mTagBeans;
	/**
	 * Read only when the ad page is first built, so it must be set before the first type-4 page is
	 * instantiated.
	 */
	AdData mAdData;
	/**
	 * One ad view, inflated on first use and returned for every type-4 position.
	 */
	private View mGarteLinAdView;
	
	/**
	 * The list reference is stored, not copied, so getCount reflects changes the caller makes to
	 * that list.
	 */
	public AdapterDetailPage_tag(Activity context, ArrayList<DetailImageBean> data)
	{
		mContext = context;
		mData = data;
	}
	
	/**
	 * Pages already added to a container are not removed here.
	 */
	public void destory()
	{
		mIsDestory = true;
		mHolders.clear();
	}

	@Override
	public int getCount()
	{
		return mData.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		LogHelper.d(TAG, "----destroyItem position = " + position + ", " + mHolders.size());
		if (object != null)
		{
			View view = (View) object;
			container.removeView(view);
			// Ad and recommendation views carry no ViewHolder tag and are kept for reuse, so they
			// stop here; only image pages are reset below.
			if (mData == null || mData.size() == 0 || mData.get(position).type == 5 || mData.get(position).type == 4)
			{
				return;
			}
			ViewHolder holder = (ViewHolder) view.getTag();
			holder.image.setImageBitmap(null);
			holder.mCurrentBitmap = null;
			holder.imgState = 0;
			// Position -1 marks the holder as gone, so a late onNext or onError from its pending
			// load leaves its views untouched.
			holder.position = -1;
			mHolders.remove(holder);
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		// Type 4 is the ad page, type 5 the recommendation page, and any other type an image page.
		DetailImageBean imageBean = mData.get(position);
		View view = null;
		if (imageBean.type == 4)
		{
			// The ad is bound only on this first inflation; later calls just add the same view
			// back.
			if (mGarteLinAdView ==null){
				mGarteLinAdView = View.inflate(mContext, R.layout.layout_insert_ad_hk, null);

				final MediaView adview = (MediaView) mGarteLinAdView.findViewById(R.id.ad_view);

				final View loading = mGarteLinAdView.findViewById(R.id.layout_loading);
				final View error = mGarteLinAdView.findViewById(R.id.layout_servererror);
				// The loading layout stays up until a listener callback hides it; when mAdData is
				// null no listener is set and it stays visible.
				loading.setVisibility(View.VISIBLE);

				if (mAdData != null) {
					adview.setNativeAd(mAdData, new EffectiveAdListener() {

						@Override
						public void onAdInvalid() {
							if (!mIsDestory){
								loading.setVisibility(View.GONE);
								error.setVisibility(View.VISIBLE);
								LogHelper.d("AdapterActivityDetail", "GartelinADManager  setNativeAd onAdInvalid ");
							}
						}

						@Override
						public void onLoadSuccess() {
							if (!mIsDestory){
								loading.setVisibility(View.GONE);
								LogHelper.d("AdapterActivityDetail", "GartelinADManager  setNativeAd onLoadSuccess ");
							}
						}

						@Override
						public void onLoadFailure() {
							if (!mIsDestory){
								loading.setVisibility(View.GONE);
								error.setVisibility(View.VISIBLE);
								LogHelper.d("AdapterActivityDetail", "GartelinADManager  setNativeAd onLoadFailure ");
							}
						}

					});
				}
			}
			// A view can have only one parent, so this relies on destroyItem having removed the
			// shared view from the container earlier.
			container.addView(mGarteLinAdView);
			view = mGarteLinAdView;
		}
		else if (imageBean.type == 5)
		{
			// renderViews fills the background, thumbnails and tags from whatever data is set at
			// this moment.
			if (mViewHolderRecomPage == null)
			{
				View v = null;
				v = View.inflate(mContext, R.layout.activity_detailpage_recommend, null);
				mViewHolderRecomPage = new ViewHolderRecomPage(v);
				mViewHolderRecomPage.renderViews();
			}
			container.addView(mViewHolderRecomPage.root);
			view = mViewHolderRecomPage.root;
		}
		else
		{
			// Each image page gets a fresh view and holder; the holder's position tells
			// destroyItem and the async load whether the page is still attached.
			view = View.inflate(mContext, R.layout.activity_detailpage_item, null);
			final ViewHolder holder = new ViewHolder(view);
			holder.position = position;
			view.setTag(holder);
			mHolders.add(holder);
			LogHelper.d(TAG, "----instantiateItem position, mHolders.size() " + position + ", " + mHolders.size());
			container.addView(holder.root);
			final String imgUrl = imageBean.imgUrl;
			Observable.create(new Observable.OnSubscribe<Bitmap>() {
				@Override
				public void call(final Subscriber<? super Bitmap> subscriber) {
					// do time-consuming work here
					try {
						// FutureTarget.get blocks until the bitmap is decoded at original size,
						// which is why this runs on the IO scheduler.
						FutureTarget<Bitmap> future =
								Glide.with(mContext)
										.load(imgUrl)
										.asBitmap()
										.dontAnimate()
										.into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
						Bitmap bitmap = future.get();
						subscriber.onNext(bitmap);
						subscriber.onCompleted();
					} catch (Exception e) {
						// Any failure during the load or decode is passed on to onError below.
						subscriber.onError(e);
					}
				}
			})
					.subscribeOn(Schedulers.io()) // 在IO线程进行网络请求
					.observeOn(AndroidSchedulers.mainThread()) // 回到UI线程显示结果
					.subscribe(new Subscriber<Bitmap>() {
						@Override
						public void onCompleted() {
						}

						@Override
						public void onError(Throwable e) {
							e.printStackTrace();
							// Skipped when destroyItem has already reset this holder.
							if (holder.position != -1){
								holder.errorView.setVisibility(View.VISIBLE);
							}
						}

						@Override
						public void onNext(Bitmap bitmap) {
							if (holder.position != -1){
								// The loading view is hidden only on success; on error it stays
								// alongside the error view.
								if (bitmap != null ) {
									holder.loadingView.setVisibility(View.GONE);
									holder.image.setImageBitmap(bitmap);
								}
							}
						}
					});
		}
		
		return view;
	}
	
	/**
	 * Linear search over attached image pages; returns null when that position is an ad or
	 * recommendation page or has been destroyed.
	 */
	public Zoomimageview_new getCurrentImageView(int mCurrentImgPosition)
	{
		for (int i = 0; i < mHolders.size(); i++)
		{
			ViewHolder temp = mHolders.get(i);
			if (temp.position == mCurrentImgPosition)
			{
				return temp.image;
			}
		}
		
		return null;
	}
	
	public DetailImageBean getImageBean(int position)
	{
		return mData.get(position);
	}
	
	/**
	 * Views of one image page plus its adapter position, which is -1 while the page is not
	 * attached.
	 */
	public class ViewHolder
	{
		public final View root;
		
		public final Zoomimageview_new image;
		public final ImageView bgImageView;
		public final View loadingView, errorView;
		
		public int position = -1;
		public Bitmap mCurrentBitmap;
		public int imgState;

		ViewHolder(View view)
		{		
			this.root = view;
			
			image = (Zoomimageview_new) root.findViewById(R.id.iv);
			// With MATRIX the image is drawn through its image matrix, so the zoom view sets scale
			// and offset itself.
			image.setScaleType(ImageView.ScaleType.MATRIX);
			bgImageView = (ImageView) root.findViewById(R.id.bgview);
			errorView = root.findViewById(R.id.fail_layout);
			loadingView = root.findViewById(R.id.layout_loading);
		}
	}
	
	/**
	 * Appends rather than replaces, so passing the same list twice duplicates entries; a null list
	 * is ignored.
	 */
	public void setRecommendData(List<CoverImageBean> recommendData)
	{
		if (recommendData != null)
		{
			mRecommendData.addAll(recommendData);
			if (mViewHolderRecomPage != null)
			{
				mViewHolderRecomPage.renderRecomImgs();
			}
		}
	}

	public AdData getAdData() {
		return mAdData;
	}

	public void setAdData(AdData adData) {
		mAdData = adData;
	}

	/**
	 * If the recommendation page does not exist yet, the tags are picked up when it is first
	 * built.
	 */
	public void setTagBeans(ArrayList<TagBean> tagBeans)
	{
		mTagBeans = tagBeans;
		if (mViewHolderRecomPage != null)
		{
			mViewHolderRecomPage.renderRecomTags();
		}
	}

	/**
	 * Backs the single recommendation page with two rows of three thumbnails with titles and a tag
	 * flow; it also listens for clicks on all six thumbnails.
	 */
	public class ViewHolderRecomPage implements View.OnClickListener
	{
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
		public int position = -1;
		public final View root;
		private final FlowTagLayout mFlowTagLayout;
		
		ViewHolderRecomPage(View view)
		{
			root = view;
			bgImageView = (ImageView) root.findViewById(R.id.bgview);
			// Both rows use the same child ids, so each child is looked up inside its own row
			// wrapper.
			mImgBar2 = root.findViewById(R.id.imgwrapper2);
			mImgBar1 = root.findViewById(R.id.imgwrapper1);
			
			mImg1 = (ImageView) mImgBar1.findViewById(R.id.image1);
			mImg2 = (ImageView) mImgBar1.findViewById(R.id.image2);
			mImg3 = (ImageView) mImgBar1.findViewById(R.id.image3);
			
			mImg4 = (ImageView) mImgBar2.findViewById(R.id.image1);
			mImg5 = (ImageView) mImgBar2.findViewById(R.id.image2);
			mImg6 = (ImageView) mImgBar2.findViewById(R.id.image3);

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
			
			mFlowTagLayout = (FlowTagLayout) root.findViewById(R.id.flowtaglayout);
		}
		
		private void renderViews()
		{
			bgImageView.setImageDrawable(mBitmapDrawable);
			
			renderRecomImgs();
			renderRecomTags();
		}
		
		/**
		 * Fills slots in list order and stops when get throws past the end of mRecommendData; the
		 * catch decides whether the second row stays visible.
		 */
		public void renderRecomImgs()//这里设计的就是两行图片，上面3个，下面3个，然后tag的布局就灵活点，可以2个也可以五六个
		{
			if (mRecommendData != null && mRecommendData.size() > 0)
			{
				int count = 0;
				mImgBar1.setVisibility(View.VISIBLE);
				mImgBar2.setVisibility(View.VISIBLE);
				
				try
				{
					CoverImageBean bean;
					bean  = mRecommendData.get(0);
					Glide.with(mContext).load(bean.sUrl).dontAnimate().into(mImg1);
					mTitle1.setText(bean.imgGTitle);
					
					count = 1;
					bean  = mRecommendData.get(1);
					Glide.with(mContext).load(bean.sUrl).dontAnimate().into(mImg2);
					mTitle2.setText(bean.imgGTitle);
					
					count = 2;
					bean  = mRecommendData.get(2);
					Glide.with(mContext).load(bean.sUrl).dontAnimate().into(mImg3);
					mTitle3.setText(bean.imgGTitle);
					
					count = 3;
					bean  = mRecommendData.get(3);
					Glide.with(mContext).load(bean.sUrl).dontAnimate().into(mImg4);
					mTitle4.setText(bean.imgGTitle);

					count = 4;
					bean  = mRecommendData.get(4);
					Glide.with(mContext).load(bean.sUrl).dontAnimate().into(mImg5);
					mTitle5.setText(bean.imgGTitle);

					count = 5;
					bean  = mRecommendData.get(5);
					Glide.with(mContext).load(bean.sUrl).dontAnimate().into(mImg6);
					mTitle6.setText(bean.imgGTitle);
				}
				catch (Exception e)
				{
					// count is how many slots were filled before get threw. With 3 items get(3)
					// throws at count 3, so the second row is hidden; with 4 items count is 4 and
					// the second row stays visible with only its first slot filled.
					if (count <= 3)
					{
						mImgBar2.setVisibility(View.GONE);
					}
				}
			}
			else
			{
				mImgBar1.setVisibility(View.GONE);
				mImgBar2.setVisibility(View.GONE);
			}
		}
		
		public void renderRecomTags()
		{
			// 10 dp is converted to pixels for the screen density, and the margin is applied even
			// when there are no tags.
			int margin = DisplayUtil.dip2px(mContext, 10);
			mFlowTagLayout.setChildViewMargin(margin, 0, 0, margin);
			if(mTagBeans != null && (mTagBeans.size() > 0)){
				// A new adapter is created on each call over the current mTagBeans list.
				BaseAdapter mTagAdapter = new BaseAdapter() {

					@Override
					public int getCount() {
						return mTagBeans.size();
					}

					@Override
					public Object getItem(int position) {
						return position;
					}

					@Override
					public long getItemId(int position) {
						return position;
					}

					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						// Only a newly inflated view gets its label set; a recycled convertView is
						// returned unchanged.
						if (convertView == null) {
							convertView = View.inflate(mContext, R.layout.activity_detailpage_recommend_tagitem, null);
							TextView child = (TextView) convertView.findViewById(R.id.tv_title);
							child.setText(mTagBeans.get(position).name);

						}
						return convertView;
					}
				};
				mFlowTagLayout.setAdapter(mTagAdapter);
				mFlowTagLayout.setOnTagClickListener(new OnTagClickListener() {

					@Override
					public void onItemClick(FlowTagLayout parent, View view, int position) {
						// The tag is looked up by position in the current mTagBeans, and the click
						// only logs its name.
						TagBean tagBean = mTagBeans.get(position);

						LogHelper.d("adapterDetail", "tagbean = " + tagBean.name);
					}
				});



			}
		}
		
		/**
		 * Maps the clicked image to its index in mRecommendData, with mImg1 being the default at
		 * 0. A click on a slot that has no matching recommendation item is ignored.
		 */
		@Override
		public void onClick(View v)
		{
			int index = v == mImg2 ? 1 : v == mImg3 ? 2 : v == mImg4 ? 3 : v == mImg5 ? 4 : v == mImg6 ? 5 : 0;
			if (index >= mRecommendData.size())
			{
				return;
			}
			// The detail page and all tracking happen only when CommonUtil.isQuickClick returns
			// false.
			if (!CommonUtil.isQuickClick())
			{
				Intent intent = new Intent(mContext, ActivityDetailPage.class);
				// Resolves the same slot-to-item mapping as index, this time by comparing the
				// clicked view.
				CoverImageBean bean = mRecommendData.get(0);
				if (v == mImg2)
				{
				   bean = mRecommendData.get(1);
				}
				else if (v == mImg3)
				{
				   bean = mRecommendData.get(2); 
				}
				else if (v == mImg4)
				{
				   bean = mRecommendData.get(3); 
				}
				else if (v == mImg5)
				{
				   bean = mRecommendData.get(4); 
				}
				else if (v == mImg6)
				{
				   bean = mRecommendData.get(5); 
				}
				// The opened detail page receives the chosen group's id and title as extras.
				intent.putExtra("groupid", bean.imgGId);
				intent.putExtra("grouptitle", bean.imgGTitle);
				mContext.startActivity(intent);
				mContext.overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);
				
				// Sends three events for the same click: Google Analytics with the group id in
				// custom dimension 1, a Umeng gotoAlbum event, and MaidianManager.setAction with
				// the group id, App.DID, two fixed codes and the current time.
				Tracker t = ((App) mContext.getApplication()).getDefaultTracker();
				t.send(new HitBuilders.EventBuilder().setCategory("进入组图详情页").setAction("详情推荐页").setCustomDimension(1, bean.imgGId).build());

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("from", "6");
				MobclickAgent.onEvent(mContext, "gotoAlbum", map);

                MaidianManager.setAction(bean.imgGId,
                        App.DID,5,6,
                        System.currentTimeMillis());

			}
		}
	}
}
