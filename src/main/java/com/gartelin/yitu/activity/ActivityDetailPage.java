/*
 * Shows the images of one group in a swipeable, zoomable pager, with a bottom text panel, like and
 * collect toggles, a save/wallpaper sheet and a share sheet. On creation it shows a loading prompt
 * and first asks GartelinADManager for an ad. Only when that fails does it ask the Baidu native
 * SDK. Whichever ad callback finishes then calls loadData, so the group list is never requested
 * before the ad outcome is known. loadData fills mData, the same list the pager adapter holds,
 * with the images, an optional ad entry and a closing recommend entry, then fetches
 * recommendations. Page selection sets mCurrentImgBean, which the like, collect, share, save and
 * wallpaper actions read, while tags for the type are picked from a bundled asset on a background
 * worker in parallel.
 */
package com.gartelin.yitu.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.reflect.TypeToken;
import com.gartelin.sdk.GartelinADManager;
import com.gartelin.sdk.callback.GartelinADInterface;
import com.gartelin.sdk.model.AdData;
import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.R;
import com.gartelin.yitu.adapter.AdapterDetailPage;
import com.gartelin.yitu.bean.CoverImageBean;
import com.gartelin.yitu.bean.DetailImageBean;
import com.gartelin.yitu.bean.TagBean;
import com.gartelin.yitu.bean.Type_Tags_Bean;
import com.gartelin.yitu.bean.response.ResponseBody_ImglistDetail;
import com.gartelin.yitu.view.BgImageView;
import com.gartelin.yitu.customview.zoomview.ZoomImageViewPager_new;
import com.gartelin.yitu.customview.zoomview.Zoomimageview_new;
import com.gartelin.yitu.maidian.MaidianManager;
import com.gartelin.yitu.model.ModelDetailPage;
import com.gartelin.yitu.model.ModelDownLoadImage;
import com.gartelin.yitu.model.ModelLike;
import com.gartelin.yitu.model.ModelMyCollection;
import com.gartelin.yitu.model.ModelSetWallpaper;
import com.gartelin.yitu.model.onDataResponseListener;
import com.gartelin.yitu.util.BitmapUtils;
import com.gartelin.yitu.util.ClickUtil;
import com.gartelin.yitu.util.DensityUtil;
import com.gartelin.yitu.util.JsonUtils;
import com.gartelin.yitu.util.LogUtil;
import com.gartelin.yitu.util.StatusBarUtil;
import com.gartelin.yitu.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import rx.Scheduler;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * Acts as its own click, long-click and page-change listener, so every view and the pager report
 * back to the handlers below.
 */
public class ActivityDetailPage extends ActivityBase implements View.OnClickListener, ViewPager.OnPageChangeListener
		, View.OnLongClickListener {
	public static final String TAG = "ActivityDetailPage";
	/**
	 * Intent extra keys read in onCreate; callers must put the group id, title and type under
	 * these names.
	 */
	public static final String KEY_GROUDID = "groupid";
	public static final String KEY_GROUDTITLE = "grouptitle";
	public static final String KEY_TYPE = "type";
	
	private AdapterDetailPage mAdapterDetailPage;
	private ZoomImageViewPager_new mViewPager;
	private Zoomimageview_new mCurrentImageView;
	/**
	 * mGroudId is sent with the group list request, the recommend request and the analytics event
	 * for the last page.
	 */
	private String mGroudId, mGroudTitle = "";
	/**
	 * Type name used only to pick tags from types.json; onCreate replaces an empty value, and one
	 * specific value, with a fixed default.
	 */
	public String mTypeName;
	private ResponseBody_ImglistDetail mResponseBodyImgBean;
	/**
	 * Entry type 0 is an image; types 4, 5 and 6 are the extra pages that loadData appends after
	 * the images.
	 */
	protected ArrayList<DetailImageBean> mData = new ArrayList<>();
	/**
	 * Null until the first page is selected; handlers that need it return early or skip their work
	 * while it is null.
	 */
	private DetailImageBean mCurrentImgBean;
	
	private View mLikeView, mCollectView;
	
	private View mBottomLayout;
	private ScrollView mBOttomSV;
	private TextView mTvTitle, mTvDesc, mTvCount;
	/**
	 * User choice from tapping the pager; it survives page changes, so a hidden panel stays hidden
	 * on later image pages.
	 */
	private boolean mIsShowBottomDesc = true;
	private boolean mHasBigAd = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detailpage);
		StatusBarUtil.setTransparent(this);
		
		// initView must run before the loads below, since their callbacks use the adapter and
		// views it creates.
		initView();
		Intent intent = getIntent();
		mGroudId = intent.getStringExtra(KEY_GROUDID);
		mGroudTitle = intent.getStringExtra(KEY_GROUDTITLE);
		
		mTypeName = intent.getStringExtra(KEY_TYPE);
		// An empty type name, or one specific value, falls back to a fixed default so readTagJson
		// always has a name to match.
		if (TextUtils.isEmpty(mTypeName) || mTypeName.equals("推荐")) {
			mTypeName = "美女";
		}
		showLoadingLayout();
		
		// Starts the ad request chain; the group data itself is loaded from the ad callbacks, not
		// here.
		loadGarteLinAd();
		// Runs on its own worker thread, so tag selection may finish before or after the group
		// data arrives.
		readTagJson();
	}
	
	private void initView() {
		// Screen height is later used to scale the share panel height onto the image bitmap in
		// shareLayoutShow.
		Point point = DensityUtil.getScreenSize(this);
		mScreenW = point.x;
		mScreenH = point.y;
		
		mViewPager = (ZoomImageViewPager_new) findViewById(R.id.vp);
		
		View loading = findViewById(R.id.layout_loading);
		View neterror = findViewById(R.id.layout_neterror);
		View servererror = findViewById(R.id.layout_servererror);
		View nocontent = findViewById(R.id.layout_nocontent);
		loading.setOnClickListener(this);
		neterror.setOnClickListener(this);
		servererror.setOnClickListener(this);
		nocontent.setOnClickListener(this);
		// These four views are handed to the base activity, whose show and dismiss prompt methods
		// switch between them. Setting a listener makes them clickable so they take touches, but
		// their ids have no case in onClick.
		setPromptLayout(loading, neterror, servererror, nocontent);
		
		mBottomLayout = findViewById(R.id.bottomLayout);
		View backLayout = mBottomLayout.findViewById(R.id.back);
		backLayout.setOnClickListener(this);
		
		mLikeView = mBottomLayout.findViewById(R.id.like);
		mLikeView.setOnClickListener(this);
		View shareView = mBottomLayout.findViewById(R.id.share);
		shareView.setOnClickListener(this);
		mCollectView = mBottomLayout.findViewById(R.id.collection);
		mCollectView.setOnClickListener(this);
		
		mBOttomSV = (ScrollView) findViewById(R.id.bottom_scrollview);
		mTvTitle = (TextView) mBOttomSV.findViewById(R.id.tv_title);
		mTvDesc = (TextView) mBOttomSV.findViewById(R.id.tv_desc);
		mTvCount = (TextView) mBOttomSV.findViewById(R.id.tv_count);
		
		// Passes mData to the adapter; loadData later appends to this same list and calls
		// notifyDataSetChanged to show the new pages.
		mAdapterDetailPage = new AdapterDetailPage(this, mData);
		mViewPager.setAdapter(mAdapterDetailPage);
		mViewPager.addOnPageChangeListener(this);
		// Taps and long presses on the pager both route back here: onClick toggles the bottom
		// panel, and onLongClick opens the save sheet.
		mViewPager.setOnClickListener(this);
		mViewPager.setOnLongClickListener(this);
		
		mDownloadLayout = findViewById(R.id.download_img_layout);
		mDownloadLayoutContent = mDownloadLayout.findViewById(R.id.content);
		mDownloadLayoutBgView = mDownloadLayout.findViewById(R.id.bgview);
		mDownloadLayoutBgView.setOnClickListener(this);
		
		// R.id.cancel is also the share sheet's cancel id, so one onClick case closes either
		// sheet.
		View nochange = mDownloadLayoutContent.findViewById(R.id.cancel);
		View set_wallpaper = mDownloadLayoutContent.findViewById(R.id.set_wallpaper);
		View save_img = mDownloadLayoutContent.findViewById(R.id.save_img);
		nochange.setOnClickListener(this);
		set_wallpaper.setOnClickListener(this);
		save_img.setOnClickListener(this);
		
		mShareLayout = findViewById(R.id.rl_bottomshare_layout);
		mShareLayout.setOnClickListener(this);
		// The stub is inflated at once so its content can be measured and its height known before
		// the first layout pass.
		ViewStub stub = (ViewStub) mShareLayout.findViewById(R.id.content_zh);
		mShareLayoutContent = stub.inflate();
		mShareLayoutContent.findViewById(R.id.share_weixin_circle).setOnClickListener(this);
		mShareLayoutContent.findViewById(R.id.share_weixin).setOnClickListener(this);
		mShareLayoutContent.findViewById(R.id.share_qq).setOnClickListener(this);
		mShareLayoutContent.findViewById(R.id.share_sina).setOnClickListener(this);
		mShareLayoutContent.findViewById(R.id.share_qqzone).setOnClickListener(this);
		ClickUtil.measureView(mShareLayoutContent);
		mShareBlurBgView = (BgImageView) mShareLayout.findViewById(R.id.blurbgview);
		
		View cancel = mShareLayout.findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		
		// The blurred background is sized to the content height, so the strip cropped in
		// shareLayoutShow matches the panel exactly.
		mShareLayoutH = mShareLayoutContent.getMeasuredHeight();
		ViewGroup.LayoutParams layoutParams = mShareBlurBgView.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mShareLayoutH);
		} else {
			layoutParams.height = mShareLayoutH;
		}
		mShareBlurBgView.setLayoutParams(layoutParams);
		
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	
	}
	
	/**
	 * ViewPager does not call this for its initial page, so loadData posts a delayed call for
	 * position 0.
	 */
	@Override
	public void onPageSelected(int position) {
		mCurrentPosition = position;
		mCurrentImgBean = mData.get(position);
		// The last entry is always the recommend page, since loadData appends it after any ad
		// entry.
		if (mData.size() > 0 && position == mData.size() - 1) {//滑动到最后一个的推荐页
			MobclickAgent.onEvent(this, "recommendPageShow");
			Tracker t = ((GarteLinYiTuApp)getApplication()).getDefaultTracker();
			HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
			eventBuilder.setCategory("详情推荐页展示")
			.setAction(mGroudId);
			t.send(eventBuilder.build());
		}
		
		int type = mCurrentImgBean.type;
		// Ad and recommend pages carry no title or text, so the panel is hidden instead of filled.
		if (type != 0) {//半屏的广告页或者推荐页面
			mBottomLayout.setVisibility(View.GONE);
		} else {
			if (mIsShowBottomDesc) {
				if (mBottomLayout.getVisibility() != View.VISIBLE) {
					mBottomLayout.setVisibility(View.VISIBLE);
				}
			}
			
			// The page's image view is handed to the pager so pinch and drag act on the visible
			// image.
			mCurrentImageView = mAdapterDetailPage.getCurrentImageView(position);
			mViewPager.setZoomImageView(mCurrentImageView);
			// The count leaves out the trailing extra pages: one recommend entry, plus one ad
			// entry when either ad is held. With 10 images and an ad there are 12 entries, and the
			// third page shows 3/10; without an ad, 11 entries also give 3/10.
			if (mAdapterDetailPage.getHkAdData() == null && mAdapterDetailPage.getBaiduAdData() == null) {
				mTvCount.setText((position + 1) + "/" + (mData.size() - 1));
			} else {
				mTvCount.setText((position + 1) + "/" + (mData.size() - 2));
			}
			
			mTvTitle.setText(mCurrentImgBean.imgTitle);
			if (TextUtils.isEmpty(mCurrentImgBean.cpName)) {
				mTvDesc.setText(mCurrentImgBean.imgContent);
			} else {
				mTvDesc.setText(mCurrentImgBean.imgContent + " 来源:" + mCurrentImgBean.cpName);
			}
			// Long descriptions are scrolled back to the top for each new page.
			mBOttomSV.scrollTo(0, 0);
			
			MaidianManager.setAction(mCurrentImgBean.imgId, GarteLinYiTuApp.DID, 1, 1, System.currentTimeMillis());
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_in_left2right, R.anim.activity_out_left2right);
	}
	
	@Override
	public void onClick(View view) {
		// Clicks that ClickUtil.isFastClick flags are dropped, so a quick double tap does not
		// toggle the panel twice or send two requests.
		if (ClickUtil.isFastClick()) {
			return;
		}
		
		switch (view.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		// Any of these taps closes both sheets; each hide method does nothing when its sheet is
		// already hidden.
		case R.id.bgview:
		case R.id.rl_bottomshare_layout:
		case R.id.cancel:
			shareLayoutHide();
			
			hideDownloadLayout();
			break;
		case R.id.vp:
			if (mCurrentImgBean == null) {
				return;
			}
			int type = mCurrentImgBean.type;
			// Only image pages (type 0) toggle the panel; the extra pages that loadData appends
			// ignore taps.
			if (type == 5 || type == 4 || type == 6) {//末尾推荐页面或者广告页，半屏，点击无效果
				return;
			}
			if (mIsShowBottomDesc) {
				mBottomLayout.setVisibility(View.GONE);
				mIsShowBottomDesc = false;
			} else {
				mBottomLayout.setVisibility(View.VISIBLE);
				mIsShowBottomDesc = true;
			}
			break;
		case R.id.like:
			imgLike(view);
			break;
		case R.id.share:
			if (mCurrentImgBean != null) {
				// Opening is skipped while the sheet is visible, so a second tap does not restart
				// the slide-in.
				if (mShareLayout.getVisibility() != View.VISIBLE) {
					shareLayoutShow();
				}
				
				MaidianManager.setAction(mCurrentImgBean.imgId, GarteLinYiTuApp.DID, 4, 0, System.currentTimeMillis());
			}
			break;
		case R.id.collection:
			imgCollect(view);
			break;
		// The circle target is gated on the same WEIXIN install check as the direct share below.
		case R.id.share_weixin_circle:
			if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
				shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
			} else {
				ToastUtils.showToast(this, getString(R.string.no_install_weixin));
			}
			break;
		case R.id.share_weixin:
			if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
				shareTo(SHARE_MEDIA.WEIXIN);
			} else {
				ToastUtils.showToast(this, getString(R.string.no_install_weixin));
			}
			break;
		case R.id.share_qq:
			if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.QQ)) {
				shareTo(SHARE_MEDIA.QQ);
			} else {
				ToastUtils.showToast(this, getString(R.string.no_install_qq));
			}
			break;
		// SINA is shared without an install check, unlike the other targets.
		case R.id.share_sina:
			shareTo(SHARE_MEDIA.SINA);
			break;
		case R.id.share_qqzone:
			if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.QQ)) {
				shareTo(SHARE_MEDIA.QZONE);
			} else {
				ToastUtils.showToast(this, getString(R.string.no_install_qq));
			}
			break;
		// Both actions take the current page's bean and close the sheet at once; progress then
		// shows through the loading prompt.
		case R.id.set_wallpaper:
			setWallPaper(mCurrentImgBean);
			hideDownloadLayout();
			break;
		case R.id.save_img:
			downloadImage(mCurrentImgBean);
			hideDownloadLayout();
			break;
		}
	}
	
	private boolean mIsAnimating = false;
	private void showDesc(){
		if(!mIsAnimating){
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		}
	}
	
	/**
	 * Sends "2" when the view is already selected and "1" otherwise. The selected state and isLike
	 * flip only after the server reports success, so a failed request leaves the button unchanged.
	 * The request uses imgGId, and mResponseBodyImgBean is non-null here because mCurrentImgBean
	 * is only set after loadData has stored it.
	 */
	private void imgLike(final View view) {
		if (mCurrentImgBean != null) {
			MaidianManager.setAction(mCurrentImgBean.imgGId, GarteLinYiTuApp.DID, 2, view.isSelected() ? 0 : 1, System.currentTimeMillis());
			new ModelLike().imageLike(this, mCurrentImgBean.imgGId, view.isSelected() ? "2" : "1", new onDataResponseListener() {
				
				@Override
				public void onStart() {
					showLoadingLayout();
				}
				
				@Override
				public void onDataSucess(Object data) {
					// Callbacks can arrive after the activity is destroyed; the mIsDestory guard
					// keeps them from touching views then.
					if (!mIsDestory) {
						dismissAllPromptLayout();
						view.setSelected(!view.isSelected());
						if (view.isSelected()) {
							mResponseBodyImgBean.isLike = 1;
						} else {
							mResponseBodyImgBean.isLike = 0;
						}
					}
				}
				
				@Override
				public void onDataEmpty() {
					if (!mIsDestory) {
						dismissAllPromptLayout();
					}
				}
				
				@Override
				public void onDataFailed(String errmsg) {
					if (!mIsDestory) {
						dismissAllPromptLayout();
						showToast(errmsg);
					}
				}
				
				@Override
				public void onNetError() {
					if (!mIsDestory) {
						dismissAllPromptLayout();
						showToast(R.string.toast_net_error);
					}
				}
			});
		}
	}
	
	/**
	 * Same toggle rule as imgLike, applied to collection: "2" when selected, "1" otherwise, with
	 * the button and isCollect changed only on success.
	 */
	private void imgCollect(final View view) {
		if (mCurrentImgBean != null) {
			MaidianManager.setAction(mCurrentImgBean.imgGId, GarteLinYiTuApp.DID, 3, view.isSelected() ? 0 : 1, System.currentTimeMillis());
			new ModelMyCollection().imageCollect(this, mCurrentImgBean.imgGId, view.isSelected() ? "2" : "1",
					new onDataResponseListener() {
						
						@Override
						public void onStart() {
							showLoadingLayout();
						}
						
						@Override
						public void onDataSucess(Object data) {
							if (!mIsDestory) {
								dismissAllPromptLayout();
								view.setSelected(!view.isSelected());
								if (view.isSelected()) {
									mResponseBodyImgBean.isCollect = 1;
								} else {
									mResponseBodyImgBean.isCollect = 0;
								}
							}
						}
						
						@Override
						public void onDataEmpty() {
							if (!mIsDestory) {
								dismissAllPromptLayout();
							}
						}
						
						@Override
						public void onDataFailed(String errmsg) {
							if (!mIsDestory) {
								dismissAllPromptLayout();
								showToast(errmsg);
							}
						}
						
						@Override
						public void onNetError() {
							if (!mIsDestory) {
								dismissAllPromptLayout();
								showToast(R.string.toast_net_error);
							}
						}
					});
		}
	}
	
	/**
	 * Exactly one loadData call follows each ad outcome: on success here, or from one of
	 * loadBaiduAd's callbacks after an error.
	 */
	private void loadGarteLinAd() {
		GartelinADManager.getInstance().loadAdData(this, 1, "YOUR_GARTELIN_AD_ID", new GartelinADInterface() {
			@Override
			public void onADSuccess(AdData adData) {
				if (!mIsDestory) {
					LogUtil.d(TAG, "GartelinADManager  loadAdData onADSuccess ");
					// Stored before loadData runs, so loadData sees the ad and appends a type 4
					// entry.
					mAdapterDetailPage.setHkAdData(adData);
					loadData();
				}
			}
			
			@Override
			public void onADError(String s) {
				LogUtil.d(TAG, "GartelinADManager loadAdData onADError s = " + s);
				// Clearing it keeps loadData from adding a type 4 page.
				mAdapterDetailPage.setHkAdData(null);
				// The Baidu request is made only when the Gartelin ad fails; its callbacks,
				// successful or not, then call loadData.
				loadBaiduAd();//加载失败，则加载百度广告
			}
		});
	}
	
	private void loadData() {
		new ModelDetailPage().getImgListByGroupId(this, mGroudId, new onDataResponseListener<ResponseBody_ImglistDetail>() {
			@Override
			public void onStart() {
			}
			
			@Override
			public void onDataSucess(ResponseBody_ImglistDetail data) {
				if (!mIsDestory) {
					dismissAllPromptLayout();
					
					mResponseBodyImgBean = data;
					
					// An empty list shows the no-content prompt and adds nothing, so no ad or
					// recommend page ever appears on its own.
					if (data.list == null || data.list.size() == 0) {
						showNoContentLayout();
					} else {
						mCollectView.setSelected(mResponseBodyImgBean.isCollect == 1);
						mLikeView.setSelected(mResponseBodyImgBean.isLike == 1);
						
						// Order of entries is fixed: the images, then at most one ad page (Gartelin
						// type 4 preferred over Baidu type 6), then the recommend page of type 5
						// last. Page counting and last-page detection depend on this order.
						mData.addAll(data.list);
						if (mAdapterDetailPage.getHkAdData() != null) {
							DetailImageBean adBean = new DetailImageBean();
							adBean.type = 4;
							mData.add(adBean);
						} else {
							if (mAdapterDetailPage.getBaiduAdData() != null) {
								DetailImageBean adBean = new DetailImageBean();
								adBean.type = 6;
								mData.add(adBean);
							}
						}
						DetailImageBean recommendBean = new DetailImageBean();
						recommendBean.type = 5;
						mData.add(recommendBean);
						mAdapterDetailPage.notifyDataSetChanged();
						
						// Calls onPageSelected(0) after 500 ms because the pager reports no
						// selection for its first page; the null check skips it once an image view
						// has already been bound.
						GarteLinYiTuApp.appHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (mCurrentImageView == null) {
									onPageSelected(0);
								}
							}
						}, 500);
						
						// Recommendations load only after the list, and only when the list had
						// images, since they fill the trailing type 5 page.
						loadRecommendData();
					}
				}
			}
			
			@Override
			public void onDataEmpty() {
				if (!mIsDestory) {
					LogUtil.d(TAG, "loadData onDataEmpty");
					showNoContentLayout();
				}
			}
			
			@Override
			public void onDataFailed(String errmsg) {
				if (!mIsDestory) {
					LogUtil.d(TAG, "loadData onDataFailed errmsg = " + errmsg);
					showServeErrorLayout();
				}
			}
			
			@Override
			public void onNetError() {
				if (!mIsDestory) {
					LogUtil.d(TAG, "loadData onNetError");
					showNetErrorLayout();
				}
			}
		});
	}
	
	/**
	 * Each outcome ends in one loadData call. Only an ad of HTML material type is kept, so a
	 * non-HTML ad or an empty result loads the page without an ad.
	 */
	private void loadBaiduAd() {
		BaiduNative baiduNative = new BaiduNative(this, "YOUR_BAIDU_AD_PLACE_ID", new BaiduNative.BaiduNativeNetworkListener() {
			@Override
			public void onNativeFail(NativeErrorCode arg0) {
				LogUtil.d("AdapterDetailPage", "loadAdRecom onNativeFail reason:" + arg0.name());
				loadData();
			}
			
			@Override
			public void onNativeLoad(List<NativeResponse> arg0) {
				if (arg0 != null && arg0.size() > 0) {
					LogUtil.d("AdapterDetailPage", "loadAdRecom success");
					NativeResponse nrAd = arg0.get(0);
					if (nrAd.getMaterialType() == NativeResponse.MaterialType.HTML) {//只处理模板类型
						mAdapterDetailPage.setBaiduAdData(nrAd);
						loadData();
					}else {
						LogUtil.d("AdapterDetailPage", "loadAdRecom 广告数据不是模版类型");
						loadData();
					}
				} else {
					loadData();
				}
			}
		});
		// The requested ad size is 360 by 180 dp, converted to pixels for this screen.
		RequestParameters requestParameters = new RequestParameters.Builder().setWidth(DensityUtil.dip2px(this, 360))
				.setHeight(DensityUtil.dip2px(this, 180)).downloadAppConfirmPolicy(2).build();
		baiduNative.makeRequest(requestParameters);
	}
	
	/**
	 * Failures here are only logged; the type 5 entry stays in mData either way.
	 */
	private void loadRecommendData() {
		new ModelDetailPage().getZutuRecommendData(this, mGroudId, new onDataResponseListener<List<CoverImageBean>>() {
			@Override
			public void onStart() {
			
			}
			
			@Override
			public void onDataSucess(List<CoverImageBean> data) {
				LogUtil.d(TAG, "loadRecommendData onDataSucess size = " + data.size());
				mAdapterDetailPage.setRecommendData(data);
			}
			
			@Override
			public void onDataEmpty() {
				LogUtil.d(TAG, "loadRecommendData onDataEmpty");
			}
			
			@Override
			public void onDataFailed(String errmsg) {
				LogUtil.d(TAG, "loadRecommendData onDataFailed errmsg = " + errmsg);
			}
			
			@Override
			public void onNetError() {
				LogUtil.d(TAG, "loadRecommendData onDataSucess onNetError");
			}
		});
	}
	
	/**************** download pic ***************/
	private View mDownloadLayout;
	private View mDownloadLayoutContent, mDownloadLayoutBgView;
	/**
	 * Set by onPageSelected; shareLayoutShow uses it to fetch the visible page's image view.
	 */
	private int mCurrentPosition;
	
	@Override
	public boolean onLongClick(View v) {
		// Returning true consumes the press on every page, but only image pages open the save
		// sheet.
		if (mCurrentImgBean != null && mCurrentImgBean.type != 0) {
			return true;
		}
		showDownloadLayout();
		return true;
	}
	
	public void showDownloadLayout() {
		if (mCurrentImgBean == null) {
			LogUtil.d(TAG, "mCurrentImgBean == null");
			return;
		}
		
		// The visibility check keeps a repeated long press from replaying the slide-in.
		if (mDownloadLayout.getVisibility() != View.VISIBLE) {
			mDownloadLayout.setVisibility(View.VISIBLE);
			
			Animation bottomAnim = AnimationUtils.loadAnimation(this, R.anim.bottom_in);
			mDownloadLayoutContent.startAnimation(bottomAnim);
			
			Animation fadeinAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
			mDownloadLayoutBgView.startAnimation(fadeinAnim);
		}
	}
	
	/**
	 * The layout is set GONE only when the slide-out ends, so the animation stays visible; the
	 * background fades out at the same time.
	 */
	public void hideDownloadLayout() {
		if (mDownloadLayout.getVisibility() == View.VISIBLE) {
			Animation fadeinAnim = AnimationUtils.loadAnimation(this, R.anim.fade_out);
			mDownloadLayoutBgView.startAnimation(fadeinAnim);
			
			Animation bottomAnim = AnimationUtils.loadAnimation(this, R.anim.bottom_out);
			bottomAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					mDownloadLayout.setVisibility(View.GONE);
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				
				}
			});
			mDownloadLayoutContent.startAnimation(bottomAnim);
		}
	}
	
	/**
	 * Reached from the save sheet, which opens only when mCurrentImgBean is set. The event records
	 * mCurrentImgBean's group id, while the download uses the url of the argument.
	 */
	public void downloadImage(@NonNull DetailImageBean detailImageBean) {
		MaidianManager.setAction(mCurrentImgBean.imgGId, GarteLinYiTuApp.DID, 6, 0, System.currentTimeMillis());
		
		//下载
		new ModelDownLoadImage().downLoadImg(this, detailImageBean.imgUrl, new onDataResponseListener() {
			@Override
			public void onStart() {
				showLoadingLayout();
			}
			
			@Override
			public void onDataSucess(Object data) {
				if (!mIsDestory) {
					dismissAllPromptLayout();
					showToast(R.string.save_success);
				}
			}
			
			@Override
			public void onDataEmpty() {
			
			}
			
			@Override
			public void onDataFailed(String errmsg) {
				if (!mIsDestory) {
					dismissAllPromptLayout();
					showToast(errmsg);
				}
			}
			
			@Override
			public void onNetError() {
				if (!mIsDestory) {
					dismissAllPromptLayout();
					showToast(R.string.toast_net_error);
				}
			}
		});
	}
	
	/**
	 * Same loading-then-toast pattern as downloadImage, except that an empty result is reported as
	 * a failure here.
	 */
	public void setWallPaper(@NonNull DetailImageBean detailImageBean) {
		if (detailImageBean != null) {
			new ModelSetWallpaper().setWallPaper(this, detailImageBean.imgUrl, new onDataResponseListener() {
				@Override
				public void onStart() {
					showLoadingLayout();
				}
				
				@Override
				public void onDataSucess(Object data) {
					if (!mIsDestory) {
						dismissAllPromptLayout();
						showToast(R.string.set_to_the_desktop_success);
					}
				}
				
				@Override
				public void onDataEmpty() {
					if (!mIsDestory) {
						dismissAllPromptLayout();
						showToast(R.string.fail);
					}
				}
				
				@Override
				public void onDataFailed(String errmsg) {
					if (!mIsDestory) {
						dismissAllPromptLayout();
						showToast(errmsg);
					}
				}
				
				@Override
				public void onNetError() {
					if (!mIsDestory) {
						dismissAllPromptLayout();
						showToast(R.string.toast_net_error);
					}
				}
			});
		}
	}
	
	/***************  share ****************/
	private View mShareLayout, mShareLayoutContent;
	private BgImageView mShareBlurBgView;
	private int mShareLayoutH;//分享页的高度，高斯模糊处理图也要到高度
	/**
	 * Set while a share is in progress; onResume uses it to clear the loading prompt when the user
	 * comes back without a share callback having ended it.
	 */
	private boolean mIsSharing;
	/**
	 * Builds the blurred background from the bottom strip of the visible image, then slides the
	 * content up. The strip height maps the panel height from screen pixels to bitmap rows: a 600
	 * px panel, a 1920 px screen and a 3840-row bitmap give sh = 600*3840/1920 = 1200, so rows
	 * 2640 to 3840 are cropped. Nothing opens if the page has no image view or its bitmap is not
	 * loaded.
	 */
	protected void shareLayoutShow() {
		if (mCurrentImgBean == null) {
			LogUtil.d(TAG, "mCurrentImgBean == null");
			return;
		}
		
		Zoomimageview_new currentImageView = mAdapterDetailPage.getCurrentImageView(mCurrentPosition);
		if (currentImageView != null) {
			Bitmap originalBmp = currentImageView.getOriginalBmp();
			if (originalBmp != null) {
				int h = originalBmp.getHeight();
				int w = originalBmp.getWidth();
				int sh = mShareLayoutH * h / mScreenH;//分享页高度在真实 图片 上的比例换算得来的，取底部那一块
				Bitmap bitmap = Bitmap.createBitmap(originalBmp, 0, h - sh, w, sh);
				bitmap = BitmapUtils.blurBitmap(bitmap, 5, 4);
				BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
				// Multiplying by grey 0x77 scales each colour channel to about 47 percent,
				// darkening the blur behind the buttons.
				drawable.setColorFilter(0xff777777, PorterDuff.Mode.MULTIPLY);
				mShareBlurBgView.setImageDrawable(drawable);
				
				mShareLayout.setVisibility(View.VISIBLE);
				mShareLayoutContent.setTranslationY(mShareLayoutH);
				// Runs from 1 to 0 over 250 ms: the content moves from fully below (translation
				// mShareLayoutH) up to its place, and the blur's top edge follows so only the
				// covered strip shows.
				ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
				animator.setDuration(250);
				animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float ratio = (float) animation.getAnimatedValue();
						float translationY = ratio * mShareLayoutH;//translation
						mShareLayoutContent.setTranslationY(translationY);
						mShareBlurBgView.setTopEdge((int) translationY);
					}
				});
				animator.start();
			}
		}
	}
	
	/**
	 * Reverse of shareLayoutShow: the ratio runs 0 to 1, and only at the end is the layout hidden
	 * and the blurred drawable removed from the view.
	 */
	protected void shareLayoutHide() {
		if (mShareLayout.getVisibility() == View.VISIBLE) {
			mShareLayoutContent.setTranslationY(0);
			ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
			animator.setDuration(250);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float ratio = (float) animation.getAnimatedValue();
					float translationY = ratio * mShareLayoutH;//translation
					mShareLayoutContent.setTranslationY(translationY);
					mShareBlurBgView.setTopEdge((int) translationY);
				}
			});
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					mShareLayout.setVisibility(View.GONE);
					mShareBlurBgView.setImageDrawable(null);
				}
			});
			animator.start();
		}
	}
	
	/**
	 * Without a shareUrl, the image itself is shared with the smaller sUrl image as its thumbnail.
	 * With one, a web link carrying the title, the description and that thumbnail is shared. Every
	 * callback ends the loading prompt that onStart showed.
	 */
	protected void shareTo(SHARE_MEDIA platfrom){
		if (mCurrentImgBean == null) {
			LogUtil.d(TAG, "shareTo mCurrentImgBean = null");
			return;
		}
		
		if (TextUtils.isEmpty(mCurrentImgBean.shareUrl)) {
			UMImage imgurl = new UMImage(this, mCurrentImgBean.imgUrl);
			UMImage thumb = new UMImage(this, mCurrentImgBean.sUrl);
			imgurl.setThumb(thumb);
			
			new ShareAction(this).withMedia(imgurl).setCallback(new UMShareListener() {
				@Override
				public void onStart(SHARE_MEDIA share_media) {
					mIsSharing = true;
					showLoadingLayout();
				}
				
				@Override
				public void onResult(SHARE_MEDIA share_media) {
					mIsSharing = false;
					dismissAllPromptLayout();
				}
				
				@Override
				public void onError(SHARE_MEDIA share_media, Throwable throwable) {
					mIsSharing = false;
					dismissAllPromptLayout();
				}
				
				@Override
				public void onCancel(SHARE_MEDIA share_media) {
					mIsSharing = false;
					dismissAllPromptLayout();
				}
			}).setPlatform(platfrom).share();
		} else {
			UMWeb web = new UMWeb(mCurrentImgBean.shareUrl);
			web.setTitle(mCurrentImgBean.imgTitle);//标题
			web.setThumb(new UMImage(getApplicationContext(), mCurrentImgBean.sUrl));  //缩略图
			web.setDescription(mCurrentImgBean.imgContent);//描述
			
			new ShareAction(this).withMedia(web).setCallback(new UMShareListener() {
				@Override
				public void onStart(SHARE_MEDIA share_media) {
					mIsSharing = true;
					showLoadingLayout();
				}
				
				@Override
				public void onResult(SHARE_MEDIA share_media) {
					mIsSharing = false;
					dismissAllPromptLayout();
				}
				
				@Override
				public void onError(SHARE_MEDIA share_media, Throwable throwable) {
					mIsSharing = false;
					dismissAllPromptLayout();
				}
				
				@Override
				public void onCancel(SHARE_MEDIA share_media) {
					mIsSharing = false;
					dismissAllPromptLayout();
				}
			}).setPlatform(platfrom).share();
		}
		
		// The sheet closes right after the share is started, whatever its outcome.
		if (mShareLayout.getVisibility() == View.VISIBLE) {
			shareLayoutHide();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clears the prompt when the share flow returns here without any callback having reset
		// mIsSharing.
		if (mIsSharing) {
			mIsSharing = false;
			dismissAllPromptLayout();
		}
	}
	
	@Override
	protected void onDestroy() {
		// The adapter is cleaned up before super.onDestroy runs.
		if (mAdapterDetailPage != null) {
			mAdapterDetailPage.destory();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Share results come back as activity results; forwarding them lets the share SDK run the
		// UMShareListener callbacks set in shareTo.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
	
	/*************** tags ****************/
	private ArrayList<TagBean> mTagBeans = new ArrayList<>();//当前类型下随机选出的最多7个tag
	
	
	/**
	 * Reads types.json on a new-thread worker and gives the adapter up to seven tags for
	 * mTypeName. With more than seven, indices are drawn at random and repeats are rejected until
	 * seven distinct ones remain. For 10 tags, the draws 3, 8, 3, 0, 5, 9, 1, 6 keep 3, 8, 0, 5,
	 * 9, 1, 6. The loop ends because more than seven distinct indices exist. A missing asset or a
	 * parse error is logged and no tags are set.
	 */
	private void readTagJson() {
		final Scheduler.Worker worker = Schedulers.newThread().createWorker();
		worker.schedule(new Action0() {
			@Override
			public void call() {
				try {
					InputStream inputStream = getAssets().open("types.json");
					ArrayList<Type_Tags_Bean> entity = JsonUtils.fromJson(inputStream, new TypeToken<ArrayList<Type_Tags_Bean>>() {
					}.getType());
					/**  根据类型名找到相应的tag  并更新到adapter里面  **/
					for (int i = 0; i < entity.size(); i++) {
						Type_Tags_Bean type_tag = entity.get(i);
						String typeName = type_tag.typeName;
						if (mTypeName.equals(typeName)) {
							//超过7个时随机选出7个不重复的tag
							ArrayList<TagBean> obtainTag = type_tag.list;
							int len = 7;
							if (obtainTag.size() > len) {
								ArrayList<Integer> obtainIndex = new ArrayList<>();
								Random random = new Random();
								while (obtainIndex.size() < len) {
									Integer obtainValue = random.nextInt(obtainTag.size());
									if (!obtainIndex.contains(obtainValue)) {
										obtainIndex.add(obtainValue);
									}
								}
								
								for (int j = 0; j < obtainIndex.size(); j++) {
									int index = obtainIndex.get(j);
									TagBean tagBean = obtainTag.get(index);
									mTagBeans.add(tagBean);
								}
							} else {
								// Seven or fewer tags are all used, in file order.
								mTagBeans.addAll(obtainTag);
							}
							
							mAdapterDetailPage.setTagBeans(mTagBeans);
							
							// Returning here skips the unsubscribe below, so the worker is
							// released before returning.
							worker.unsubscribe();
							return;
						}
					}
					
					
				} catch (Exception e) {
					LogUtil.d(TAG, "onCreate json failed ");
					e.printStackTrace();
				}
				worker.unsubscribe();
			}
		});
	}
	
	/**
	 * Needs only a Context. It collects the tags of every type in types.json, requests page 1 of
	 * images for each tag id and logs the result per tag name. Tags listed under several types are
	 * requested once per listing. Requests are sent without waiting for one another, so the log
	 * lines may come in any order.
	 */
	public static void filterTag(final Context context) {
		final Scheduler.Worker worker = Schedulers.newThread().createWorker();
		worker.schedule(new Action0() {
			@Override
			public void call() {
				try {
					InputStream inputStream = context.getAssets().open("types.json");
					ArrayList<Type_Tags_Bean> entity = JsonUtils.fromJson(inputStream, new TypeToken<ArrayList<Type_Tags_Bean>>() {
					}.getType());
					ArrayList<TagBean> tagbeans = new ArrayList<>();
					for (int i = 0; i < entity.size(); i++) {
						Type_Tags_Bean type_tag = entity.get(i);
						tagbeans.addAll(type_tag.list);
					}
					
					for (int i = 0; i < tagbeans.size(); i++) {
						final TagBean tagBean = tagbeans.get(i);
						new ModelDetailPage().getImgListByTag(context, tagBean.id, 1,
								new onDataResponseListener<ArrayList<DetailImageBean>>() {
									@Override
									public void onStart() {
	
									}
	
									@Override
									public void onDataSucess(ArrayList<DetailImageBean> data) {
										LogUtil.d("filterTag", "filterTag: " + tagBean.name + " = " + data.size());
									}
	
									@Override
									public void onDataEmpty() {
										LogUtil.d("filterTag", "filterTag: " + tagBean.name + " = 0");
									}
	
									@Override
									public void onDataFailed(String errmsg) {
										LogUtil.d("filterTag", "filterTag: " + tagBean.name + " onDataFailed");
									}
	
									@Override
									public void onNetError() {
										LogUtil.d("filterTag", "filterTag: " + tagBean.name + " onNetError");
									}
								});
					}
				} catch (Exception e) {
					LogUtil.d(TAG, "onCreate json failed ");
					e.printStackTrace();
				}
				// Released once every request has been sent; it does not wait for their results.
				worker.unsubscribe();
			}
		});
	}

	/**
	 * Set from the screen size in initView; mScreenH is the divisor in shareLayoutShow's crop
	 * height.
	 */
	private int mScreenW, mScreenH;

}
