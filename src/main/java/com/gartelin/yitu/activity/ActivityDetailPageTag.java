/*
 * Shows a paged, zoomable image gallery for the group id passed in the Intent, fetching pages from
 * ModelDetailPage and appending them to mData, the same list the pager adapter reads. Each page
 * selection sets mCurrentImgBean and the current image view, refreshes the bottom caption, and
 * requests the next page when the user nears the end. The bottom bar (like, collect, share) and
 * the long-press sheet (save, set wallpaper) act on mCurrentImgBean, which only onPageSelected
 * assigns. Async results touch the UI only while mIsDestory is false, and the loading overlay from
 * the base class is shown in onStart and dismissed when the request finishes.
 */
package com.gartelin.yitu.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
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

import com.google.gson.reflect.TypeToken;
import com.gartelin.yitu.App;
import com.gartelin.yitu.R;
import com.gartelin.yitu.adapter.AdapterDetailPage_tag;
import com.gartelin.yitu.bean.DetailImageBean;
import com.gartelin.yitu.bean.TagBean;
import com.gartelin.yitu.bean.Type_Tags_Bean;
import com.gartelin.yitu.bean.response.ResponseBody_ImglistDetail;
import com.gartelin.yitu.customview.BgImageView;
import com.gartelin.yitu.customview.zoomview.ZoomImageViewPager_new;
import com.gartelin.yitu.customview.zoomview.Zoomimageview_new;
import com.gartelin.yitu.maidian.MaidianManager;
import com.gartelin.yitu.model.ModelDetailPage;
import com.gartelin.yitu.model.ModelDownLoadImage;
import com.gartelin.yitu.model.ModelLike;
import com.gartelin.yitu.model.ModelMyCollection;
import com.gartelin.yitu.model.ModelSetWallpaper;
import com.gartelin.yitu.model.onDataResponseListener;
import com.gartelin.yitu.util.BlurUtil;
import com.gartelin.yitu.util.CommonUtil;
import com.gartelin.yitu.util.DisplayUtil;
import com.gartelin.yitu.util.JsonUtil;
import com.gartelin.yitu.util.LogHelper;
import com.gartelin.yitu.util.StatusBarUtil;
import com.gartelin.yitu.util.ToastManager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Random;

import rx.Scheduler;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 标签和分组画集页展示
 */

public class ActivityDetailPageTag extends ActivityBase implements View.OnClickListener, ViewPager.OnPageChangeListener, View.OnLongClickListener {

    /**
     * Log tag; also used as the prefix of the load-more debug message.
     */
    public static final String TAG = "DetailPageTag";
    /**
     * Intent extra key for the group id that loadData sends to getImgListByTag.
     */
    public static final String KEY_GROUDID = "groupid";
    public static final String KEY_GROUDTITLE = "grouptitle";
    /**
     * Intent extra key for the type name that readTagJson matches against typeName in types.json.
     */
    public static final String KEY_TYPE = "type";


    /**
     * Pager that also takes the click (caption toggle) and long-click (download sheet) listeners
     * from initView.
     */
    private ZoomImageViewPager_new mViewPager;
    private View mLikeView;
    private View mCollectView;

    private AdapterDetailPage_tag mAdapterDetailPage;
    /**
     * Index of the page last passed to onPageSelected; shareLayoutShow uses it to ask the adapter
     * for the visible image view.
     */
    private int mCurrentPosition;
    /**
     * Updated only for pages whose bean type is 0; the first-page delayed callback in loadData
     * checks it for null to see if a page has been selected yet.
     */
    private Zoomimageview_new mCurrentImageView;
    /**
     * Bean of the page last selected, of any type; stays null until the first onPageSelected call,
     * and every action handler reads it.
     */
    private DetailImageBean mCurrentImgBean;
    private View mBottomLayout;
    private TextView mTvTitle;
    private TextView mTvDesc;
    private TextView mTvCount;
    /**
     * Caption scroll view, reset to the top on each page change so a long description from the
     * previous page doesn't stay scrolled.
     */
    private ScrollView mBOttomSV;

    /**
     * Group id from the Intent; every page request in loadData is made for it.
     */
    private String mGroudId;
    private String mGroudTitle = "";


    /**
     * Shared by reference with the adapter in initView, and only ever appended to, so adapter
     * positions stay valid across page loads.
     */
    protected ArrayList<DetailImageBean> mData = new ArrayList<>();
    /**
     * Only its isLike and isCollect flags are written here, after a like or collect request
     * succeeds.
     */
    private ResponseBody_ImglistDetail mResponseBodyImgBean = new ResponseBody_ImglistDetail();
    /**
     * User's caption toggle from clicking the pager; onPageSelected re-shows the bottom layout
     * only while this is true.
     */
    private boolean mIsShowBottomDesc = true;
    private boolean mHasBigAd = false;
    private View mDownloadLayout;
    private View mDownloadLayoutBgView;
    private View mDownloadLayoutContent;

    private View mShareLayout;
    private View mShareLayoutContent;
    private BgImageView mShareBlurBgView;
    /**
     * Measured height of the share panel; used as the slide distance of its animation and to scale
     * the height of the blurred crop.
     */
    private int mShareLayoutH;
    private boolean mIsAnimating = false;
    /**
     * Set in loadData's onStart and cleared in every result callback, so onPageSelected won't
     * start a second load-more while one is pending.
     */
    private boolean mIsLoadingData = false;

    /**
     * Filled by readTagJson with at most six tags of the matching type, then handed to the
     * adapter.
     */
    private ArrayList<TagBean> mTagBeans = new ArrayList<>();
    /**
     * Default type name, also restored in onCreate when the Intent carries none.
     */
    private String mTypeName = "美女";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are built before the extras are read and before loadData, so every view a load
        // callback touches already exists.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailpage_tag);
        StatusBarUtil.setStatusBarTransparnet(this);
        initView();


        Intent intent = getIntent();
        mGroudId = intent.getStringExtra(KEY_GROUDID);
        mGroudTitle = intent.getStringExtra(KEY_GROUDTITLE);
        mTypeName = intent.getStringExtra(KEY_TYPE);
        // Covers both a missing extra (null) and an empty string, falling back to the same default
        // as the field.
        if (TextUtils.isEmpty(mTypeName)) {
            mTypeName = "美女";
        }

        // Starts the first page request; mPage is still 1 here, so onStart shows the full-screen
        // loading overlay.
        loadData();
    }

    /**
     * Page number of the next request; starts at 1 and is incremented only after a successful
     * load, so a failed page is asked for again on the next trigger.
     */
    private int mPage = 1;


    private void initView() {
        // Only the height is read later, as the divisor in shareLayoutShow's crop calculation.
        Point point = DisplayUtil.getRealScreenPoint(this);
        mScreenW = point.x;
        mScreenH = point.y;

        mViewPager = (ZoomImageViewPager_new) findViewById(R.id.vp);

        View loadingLayout = findViewById(R.id.layout_loading);
        View neterrorLayout = findViewById(R.id.layout_neterror);
        View servererrorLayout = findViewById(R.id.layout_servererror);
        View nocontentLayout = findViewById(R.id.layout_nocontent);
        // Giving the overlays a click listener makes them take the touch; onClick has no case for
        // their ids, so nothing else happens.
        loadingLayout.setOnClickListener(this);
        neterrorLayout.setOnClickListener(this);
        servererrorLayout.setOnClickListener(this);
        nocontentLayout.setOnClickListener(this);
        // Registers the four prompt overlays with the base class, which its show*Layout and
        // dismissAllPromptLayout calls then switch between.
        setPromptLayout(loadingLayout, neterrorLayout, servererrorLayout, nocontentLayout);

        mBottomLayout = findViewById(R.id.bottomLayout);
        View backView = mBottomLayout.findViewById(R.id.back);
        backView.setOnClickListener(this);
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

        // The adapter gets mData itself, so later addAll calls plus notifyDataSetChanged are
        // enough to show new pages.
        mAdapterDetailPage = new AdapterDetailPage_tag(this, mData);

        mViewPager.setAdapter(mAdapterDetailPage);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setOnClickListener(this);
        mViewPager.setOnLongClickListener(this);

        //保存图片
        mDownloadLayout = findViewById(R.id.download_img_layout);
        mDownloadLayoutContent = mDownloadLayout.findViewById(R.id.content);
        mDownloadLayoutBgView = mDownloadLayout.findViewById(R.id.bgview);
        mDownloadLayoutBgView.setOnClickListener(this);
        // The download sheet and the share panel both use R.id.cancel; onClick handles that id by
        // hiding both, and each hide method checks visibility first.
        mDownloadLayoutContent.findViewById(R.id.cancel).setOnClickListener(this);
        mDownloadLayoutContent.findViewById(R.id.set_wallpaper).setOnClickListener(this);
        mDownloadLayoutContent.findViewById(R.id.save_img).setOnClickListener(this);

        //分享
        mShareLayout = findViewById(R.id.rl_bottomshare_layout);
        mShareLayout.setOnClickListener(this);
        // The stub is inflated straight away so the share buttons exist when their listeners are
        // set below.
        ViewStub viewSub = (ViewStub) mShareLayout.findViewById(R.id.content_zh);
        mShareLayoutContent = viewSub.inflate();
        mShareLayoutContent.findViewById(R.id.share_weixin_circle).setOnClickListener(this);
        mShareLayoutContent.findViewById(R.id.share_weixin).setOnClickListener(this);
        mShareLayoutContent.findViewById(R.id.share_qq).setOnClickListener(this);
        mShareLayoutContent.findViewById(R.id.share_sina).setOnClickListener(this);
        mShareLayoutContent.findViewById(R.id.share_qqzone).setOnClickListener(this);
        // The measured height is read right after this call, before the view has been laid out, to
        // size the blur background and the slide distance.
        CommonUtil.gartelinMeasure(mShareLayoutContent);
        mShareBlurBgView = (BgImageView) mShareLayout.findViewById(R.id.blurbgview);
        mShareLayout.findViewById(R.id.cancel).setOnClickListener(this);
        mShareLayoutH = mShareLayoutContent.getMeasuredHeight();
        // The blurred background is sized to the panel height so the blurred strip lines up with
        // the sliding content.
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

    @Override
    public void onPageSelected(int position) {
        // Stored for shareLayoutShow, which needs the position to fetch this page's image view
        // from the adapter.
        mCurrentPosition = position;
        mCurrentImgBean = mData.get(position);
        // Pages with a non-zero type hide the bottom bar and return early, so mCurrentImageView
        // keeps the previous image page's view while mCurrentImgBean already holds this page's
        // bean.
        if (mCurrentImgBean.type != 0) {
            mBottomLayout.setVisibility(View.GONE);
        } else {
            // The bar comes back only if the user has not hidden it by clicking the pager.
            if (mIsShowBottomDesc && mBottomLayout.getVisibility() != View.VISIBLE) {
                mBottomLayout.setVisibility(View.VISIBLE);
            }
            // The pager is given the current image view so zoom gestures go to the visible page.
            mCurrentImageView = mAdapterDetailPage.getCurrentImageView(position);
            mViewPager.setZoomImageView(mCurrentImageView);

            mTvTitle.setText(mCurrentImgBean.imgTitle);
            if (TextUtils.isEmpty(mCurrentImgBean.cpName)) {
                mTvDesc.setText(mCurrentImgBean.imgContent);
            } else {
                // The source name is added to the description only when cpName is not empty.
                mTvDesc.setText(mCurrentImgBean.imgContent + " 来源:" + mCurrentImgBean.cpName);
            }

            mBOttomSV.scrollTo(0, 0);
            // Load-more trigger: with 20 items loaded, positions 15 to 19 satisfy position > 14
            // and start loading page mPage, unless a request is already pending.
            if (!mIsLoadingData && mData.size() > 0 && position > mData.size() - 6) {
                LogHelper.d(TAG, "detailpagetag loadmore page = " + mPage);
                loadData();
            }
            // Analytics event for this image id; the same call takes other code pairs for like,
            // collect, share and save.
            MaidianManager.setAction(mCurrentImgBean.imgId, App.DID, 1, 1, System.currentTimeMillis());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so the left-to-right transition replaces the default finish
        // animation.
        overridePendingTransition(R.anim.activity_in_left2right, R.anim.activity_out_left2right);
    }

    @Override
    public void onClick(View v) {
        // Ignores clicks that come too quickly after the previous one, so double taps don't send
        // two like or share requests.
        if (CommonUtil.isQuickClick()) {
            return;
        }
        int id = v.getId();
        switch (id) {
            case R.id.back:
                onBackPressed();
                break;
            // Pager click flips the caption bar directly, without animation, and records the
            // choice for onPageSelected.
            case R.id.vp:
                if (mIsShowBottomDesc) {
                    mBottomLayout.setVisibility(View.GONE);
                    mIsShowBottomDesc = false;
                } else {
                    mBottomLayout.setVisibility(View.VISIBLE);
                    mIsShowBottomDesc = true;
                }
                break;
            // Cancel buttons, the share panel's background and the download sheet's dim view all
            // close whichever sheet is open.
            case R.id.cancel:
            case R.id.rl_bottomshare_layout:
            case R.id.bgview:
                shareLayoutHide();
                hideDownloadLayout();
                break;
            case R.id.set_wallpaper:
                // Called with the current bean; the download sheet only opens when that bean is
                // non-null.
                setWallPaper(mCurrentImgBean);
                hideDownloadLayout();
                break;
            case R.id.save_img:
                downloadImage(mCurrentImgBean);
                hideDownloadLayout();
                break;

            case R.id.like:
                imgLike(v);
                break;
            case R.id.share:
                // The panel opens only if it is not already visible, but the share analytics event
                // is logged on every click once a bean is selected.
                if (mCurrentImgBean != null) {
                    if (mShareLayout.getVisibility() != View.VISIBLE) {
                        shareLayoutShow();
                    }
                    MaidianManager.setAction(mCurrentImgBean.imgId, App.DID, 4, 0, System.currentTimeMillis());
                }
                break;
            case R.id.collection:
                imgCollect(v);
                break;
            case R.id.share_weixin_circle:
                // Moments sharing is offered only when the app for SHARE_MEDIA.WEIXIN is
                // installed; otherwise a toast is shown instead.
                if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
                    shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
                } else {
                    ToastManager.showShort(this, getString(R.string.no_install_weixin));
                }
                break;
            case R.id.share_weixin:
                if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
                    shareTo(SHARE_MEDIA.WEIXIN);
                } else {
                    ToastManager.showShort(this, getString(R.string.no_install_weixin));
                }
                break;
            case R.id.share_qq:
                if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.QQ)) {
                    shareTo(SHARE_MEDIA.QQ);
                } else {
                    ToastManager.showShort(this, getString(R.string.no_install_qq));
                }
                break;
            case R.id.share_sina:
                // Sina sharing has no install check here and goes straight to shareTo.
                shareTo(SHARE_MEDIA.SINA);
                break;
            case R.id.share_qqzone:
                // QZone sharing is gated on the app for SHARE_MEDIA.QQ being installed.
                if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.QQ)) {
                    shareTo(SHARE_MEDIA.QZONE);
                } else {
                    ToastManager.showShort(this, getString(R.string.no_install_qq));
                }
                break;
        }
    }

    private void showDesc() {
        if (mIsAnimating) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
    }

    /**
     * 点赞
     *
     * @param view
     */
    private void imgLike(final View view) {
        // Nothing happens before a page has been selected.
        if (mCurrentImgBean == null) {
            return;
        }
        // Logs 1 when the view is not yet selected and 0 when it is, matching the request type
        // sent below.
        MaidianManager.setAction(mCurrentImgBean.imgGId, App.DID, 2, view.isSelected() ? 0 : 1, System.currentTimeMillis());
        // Sends "2" when the view is already selected and "1" otherwise; the request uses imgGId,
        // not imgId.
        new ModelLike().imageLike(this, mCurrentImgBean.imgGId, view.isSelected() ? "2" : "1", new onDataResponseListener() {
            @Override
            public void onStart() {
                showLoadingLayout();
            }

            @Override
            public void onDataSucess(Object o) {
                if (!mIsDestory) {
                    dismissAllPromptLayout();
                    // The selected state flips only after the server reports success, so the icon
                    // shows the confirmed state and a failed request leaves it as it was.
                    view.setSelected(!view.isSelected());
                    // Mirrors the new state into mResponseBodyImgBean.isLike (1 selected, 0 not).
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

    /**
     * 收藏
     *
     * @param view
     */
    private void imgCollect(final View view) {
        if (mCurrentImgBean == null) {
            return;
        }
        // Same pattern as imgLike: logs 1 or 0 from the selected state, and sends "2" if already
        // collected, "1" otherwise.
        MaidianManager.setAction(mCurrentImgBean.imgGId, App.DID, 3, view.isSelected() ? 0 : 1, System.currentTimeMillis());
        new ModelMyCollection().imageCollect(this, mCurrentImgBean.imgGId, view.isSelected() ? "2" : "1", new onDataResponseListener() {
            @Override
            public void onStart() {
                showLoadingLayout();
            }

            @Override
            public void onDataSucess(Object o) {
                if (!mIsDestory) {
                    dismissAllPromptLayout();
                    // Toggled only after success; isCollect on the response bean is then set to
                    // match.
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

    /**
     * 加载数据。
     */
    private void loadData() {
        // Each call requests page mPage for mGroudId; results are appended, never replacing
        // earlier pages.
        new ModelDetailPage().getImgListByTag(this, mGroudId, mPage, new onDataResponseListener<ArrayList<DetailImageBean>>() {
            @Override
            public void onStart() {
                mIsLoadingData = true;
                // Only the first page shows the full-screen loading overlay, so load-more runs
                // with no overlay.
                if (mPage == 1) {
                    showLoadingLayout();
                }
            }

            @Override
            public void onDataSucess(ArrayList<DetailImageBean> res) {
                if (!mIsDestory) {
                    LogHelper.d(TAG, "loadData onDataSucess res = " + res.size());
                    mIsLoadingData = false;
                    dismissAllPromptLayout();
                    // Append before notify so the adapter counts the new pages when it refreshes.
                    mData.addAll(res);
                    mAdapterDetailPage.notifyDataSetChanged();
                    if (mPage == 1) {
                        // ViewPager doesn't call onPageSelected for the initial page, so after the
                        // first page arrives page 0 is selected by hand after 500 ms, unless a
                        // selection has already set mCurrentImageView.
                        App.sMainHanlder.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mCurrentImageView == null) {
                                    onPageSelected(0);
                                }
                            }
                        }, 500);
                    }
                    // Advanced only on success; empty, failed or network-error results keep the
                    // same page number.
                    mPage++;
                }
            }

            @Override
            public void onDataEmpty() {
                if (!mIsDestory) {
                    mIsLoadingData = false;
                    LogHelper.d(TAG, "loadData onDataEmpty");
                    // An empty page shows the no-content screen only when nothing is loaded at
                    // all; once pages exist it is silent, and the flag is cleared, so the next
                    // selection near the end asks for the same page again.
                    if (mData == null || mData.size() == 0) {
                        showNoContentLayout();
                    }
                }
            }

            @Override
            public void onDataFailed(String errmsg) {
                if (!mIsDestory) {
                    mIsLoadingData = false;
                    LogHelper.d(TAG, "loadData onDataFailed errmsg = " + errmsg);
                    // With pages already shown, a server error is only logged, and the user keeps
                    // browsing what was loaded.
                    if (mData == null || mData.size() == 0) {
                        showServeErrorLayout();
                    }
                }
            }

            @Override
            public void onNetError() {
                if (!mIsDestory) {
                    mIsLoadingData = false;
                    LogHelper.d(TAG, "loadData onNetError");
                    // Same rule for network errors: the error screen shows only on an empty
                    // gallery.
                    if (mData == null || mData.size() == 0) {
                        showNetErrorLayout();
                    }
                }
            }
        });

    }

    private int mScreenW;
    /**
     * Set from the real screen size in initView; only the height is read, in shareLayoutShow.
     */
    private int mScreenH;


    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press so it isn't also handled as a click on the pager.
        showDownloadLayout();
        return true;
    }

    public void showDownloadLayout() {
        if (mCurrentImgBean == null) {
            LogHelper.d(TAG, "mCurrentImgBean == null");
            return;
        }
        // Animations start only when the sheet is hidden, so repeated long presses don't restart
        // them.
        if (mDownloadLayout.getVisibility() != View.VISIBLE) {
            mDownloadLayout.setVisibility(View.VISIBLE);
            // The content slides up from the bottom while the dim background fades in at the same
            // time.
            Animation downloadlayoutAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_in);
            mDownloadLayoutContent.startAnimation(downloadlayoutAnimation);
            Animation bgviewAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            mDownloadLayoutBgView.startAnimation(bgviewAnimation);
        }
    }

    public void hideDownloadLayout() {
        if (mDownloadLayout.getVisibility() == View.VISIBLE) {
            Animation bgviewAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
            mDownloadLayoutBgView.startAnimation(bgviewAnimation);

            // Visibility is set to GONE only when the slide-out ends, so the sheet stays visible
            // while it animates away.
            Animation downloadlayoutAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_out);
            downloadlayoutAnimation.setAnimationListener(new Animation.AnimationListener() {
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
            mDownloadLayoutContent.startAnimation(downloadlayoutAnimation);
        }
    }

    public void downloadImage(@NonNull DetailImageBean bean) {
        // The analytics event reads imgGId from mCurrentImgBean, while the download uses bean's
        // imgUrl; onClick passes the same bean for both.
        MaidianManager.setAction(mCurrentImgBean.imgGId, App.DID, 6, 0, System.currentTimeMillis());
        new ModelDownLoadImage().downLoadImg(this, bean.imgUrl, new onDataResponseListener() {
            @Override
            public void onStart() {
                showLoadingLayout();
            }

            @Override
            public void onDataSucess(Object o) {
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

    public void setWallPaper(@NonNull DetailImageBean bean) {
        // @NonNull is only an annotation, so a null bean is still returned from here.
        if (bean == null) {
            return;
        }
        new ModelSetWallpaper().setWallPaper(this, bean.imgUrl, new onDataResponseListener() {
            @Override
            public void onStart() {
                showLoadingLayout();
            }

            @Override
            public void onDataSucess(Object o) {
                if (!mIsDestory) {
                    dismissAllPromptLayout();
                    showToast(R.string.set_to_the_desktop_success);
                }
            }

            @Override
            public void onDataEmpty() {
                // An empty result is shown as a failure toast.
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

    protected void shareLayoutShow() {
        //截取底部模糊
        if (mCurrentImgBean == null) {
            LogHelper.d(TAG, "mCurrentImgBean == null");
            return;
        }
        // The image view of the selected page is used to build a blurred backdrop from the bottom
        // of its bitmap.
        Zoomimageview_new imageView = mAdapterDetailPage.getCurrentImageView(mCurrentPosition);
        if (imageView != null) {
            Bitmap originalBmp = imageView.getOriginalBmp();
            // If the bitmap hasn't loaded yet the panel doesn't open at all.
            if (originalBmp == null) {
                return;
            }
            int height = originalBmp.getHeight();
            int width = originalBmp.getWidth();

            // Crop height scales the panel height from screen pixels to bitmap pixels: a 1920 px
            // tall bitmap, a 600 px panel and a 2400 px screen give 1920 * 600 / 2400 = 480, so
            // rows 1440 to 1919 are cut.
            int cutH = height * mShareLayoutH / mScreenH;
            //原Bitmap left top w h -》 高斯模糊bitmap -》 bitmapdrawable -》 backgroundDrawable
            Bitmap sourceBitmap = Bitmap.createBitmap(originalBmp, 0, height - cutH, width, cutH);
            int blurRadius = 5;
            int sampldPage = 4;
            // Blur radius and sample size are passed as they are to BlurUtil.blurBitmap2.
            Bitmap gaussianBitmap = BlurUtil.blurBitmap2(sourceBitmap, blurRadius, sampldPage);

            BitmapDrawable drawable = new BitmapDrawable(getResources(), gaussianBitmap);
            // MULTIPLY with a fixed color darkens the blurred strip behind the share icons.
            drawable.setColorFilter(0xFF777777, PorterDuff.Mode.MULTIPLY);
            mShareBlurBgView.setImageDrawable(drawable);

            mShareLayout.setVisibility(View.VISIBLE);
            // Content starts fully below its final place, at the panel height, so the animation
            // can slide it up.
            mShareLayoutContent.setTranslationY(mShareLayoutH);
            // Animates from 1 to 0 over 250 ms; translation is val times the panel height, so with
            // a 600 px panel val 0.5 puts the content 300 px down.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, 0).setDuration(250);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float val = (float) animation.getAnimatedValue();
                    float y = val * mShareLayoutH;
                    mShareLayoutContent.setTranslationY(y);
                    // The blur view's top edge follows the content's offset, so the blurred strip
                    // is revealed together with the panel.
                    mShareBlurBgView.setTopEdge((int) y);
                }
            });
            valueAnimator.start();
        }

    }

    protected void shareLayoutHide() {

        // Runs only while the panel is visible; the reverse animation goes from 0 to 1, sliding
        // the content down by the panel height.
        if (mShareLayout.getVisibility() == View.VISIBLE) {
            mShareLayoutContent.setTranslationY(0);
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1).setDuration(250);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float val = (float) animation.getAnimatedValue();
                    float y = val * mShareLayoutH;
                    mShareLayoutContent.setTranslationY(y);
                    mShareBlurBgView.setTopEdge((int) y);
                }
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // After sliding out, the panel is hidden and its drawable cleared, dropping
                    // the blurred bitmap until the next open.
                    mShareLayout.setVisibility(View.GONE);
                    mShareBlurBgView.setImageDrawable(null);
                }
            });
            valueAnimator.start();
        }
    }

    protected void shareTo(SHARE_MEDIA platfrom) {
        if (mCurrentImgBean == null) {
            LogHelper.d(TAG, "shareTo mCurrentImgBean = null");
            return;
        }

        // Without a share URL the image itself is shared, with sUrl as thumbnail; with one, a web
        // link carrying title, thumbnail and description is shared instead.
        if (TextUtils.isEmpty(mCurrentImgBean.shareUrl)) {
            UMImage thumb = new UMImage(this, mCurrentImgBean.imgUrl);
            UMImage image = new UMImage(this, mCurrentImgBean.sUrl);
            thumb.setThumb(image);
            new ShareAction(this)
                    .withMedia(thumb)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                            // Marks a share in progress so onResume can dismiss the overlay if the
                            // user comes back before a result callback.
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
                    })
                    .setPlatform(platfrom)
                    .share();
        } else {
            // Web share: the link is shareUrl, the thumbnail is built from sUrl with the
            // application context.
            UMWeb web = new UMWeb(mCurrentImgBean.shareUrl);
            web.setTitle(mCurrentImgBean.imgTitle);//标题
            web.setThumb(new UMImage(getApplicationContext(), mCurrentImgBean.sUrl));  //缩略图
            web.setDescription(mCurrentImgBean.imgContent);//描述
            new ShareAction(this)
                    .withMedia(web)
                    .setCallback(new UMShareListener() {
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
                    })
                    .setPlatform(platfrom)
                    .share();
        }

        // The panel is closed after the share request is started.
        if (mShareLayout.getVisibility() == View.VISIBLE) {
            shareLayoutHide();
        }

    }

    /**
     * Set in the share onStart callbacks and cleared by each result callback or by onResume.
     */
    private boolean mIsSharing;// 是否正在分享。

    @Override
    protected void onResume() {
        super.onResume();

        // Coming back from the share target while a share is still marked clears the flag and the
        // loading overlay.
        if (mIsSharing == true) {
            mIsSharing = false;
            dismissAllPromptLayout();
        }
    }

    @Override
    protected void onDestroy() {
        if (mAdapterDetailPage != null) {
            // The adapter is released before super.onDestroy; mIsDestory then keeps pending
            // callbacks from touching views.
            mAdapterDetailPage.destory();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards the result to UMShareAPI so share callbacks from the target app can be
        // delivered.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void readTagJson() {
        // The assets file is read and parsed on a new-thread worker, off the UI thread.
        Scheduler cheduler = Schedulers.newThread();
        final Scheduler.Worker worker = cheduler.createWorker();
        worker.schedule(new Action0() {
            public void call() {
                try {
                    InputStream inputStream = getAssets().open("types.json");
                    // TypeToken keeps the generic element type so JsonUtil can parse a list of
                    // Type_Tags_Bean.
                    Type typeArrayList = new TypeToken<ArrayList<Type_Tags_Bean>>() {
                    }.getType();
                    ArrayList<Type_Tags_Bean> typeBeanList = JsonUtil.fromJson(inputStream, typeArrayList);
                    for (int i = 0; i < typeBeanList.size(); i++) {
                        Type_Tags_Bean typeBean = typeBeanList.get(i);

                        // Only the first type whose typeName equals mTypeName is used.
                        if (mTypeName.equals(typeBean.typeName)) {
                            ArrayList<TagBean> tagBeans = typeBean.list;
                            // More than six tags: picks six distinct random indexes, e.g. with 10
                            // tags six different values in 0 to 9; the retry loop always ends
                            // because more than six distinct indexes exist.
                            if (tagBeans.size() > 6) {
                                ArrayList<Integer> randomInt = new ArrayList<>();
                                Random random = new Random();
                                while (randomInt.size() < 6) {
                                    Integer nextInt = random.nextInt(tagBeans.size());
                                    if (!randomInt.contains(nextInt)) {
                                        randomInt.add(nextInt);
                                    }
                                }
                                for (int j = 0; j < randomInt.size(); j++) {
                                    int ran = randomInt.get(j);
                                    TagBean tagBean = tagBeans.get(ran);
                                    mTagBeans.add(tagBean);
                                }
                            } else {
                                // Six or fewer tags are all added in their file order.
                                mTagBeans.addAll(tagBeans);
                            }
                            // On a match, the loop stops and worker.unsubscribe() is still
                            // reached.
                            mAdapterDetailPage.setTagBeans(mTagBeans);
                            break;
                        }
                    }

                } catch (Exception e) {
                    // Any exception, such as a missing asset or a failed parse, is logged and
                    // swallowed, and no tags are set.
                    LogHelper.d(TAG, "onCreate json failed ");
                    e.printStackTrace();
                }
                // Unsubscribing the worker releases its thread after the single task, whether or
                // not a type matched.
                worker.unsubscribe();
            }
        });
    }


}
