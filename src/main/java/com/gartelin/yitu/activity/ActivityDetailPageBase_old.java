/*
 * Shows a swipeable list of images in a pager. Each settled page selection updates the bars,
 * title, description or preview strip, tags, counters, statistics and a text ad for the current
 * item. loadNextPage is abstract and appendImages adds each loaded batch to imageList, which the
 * pager adapter shares. onPageSelected stores currentPosition and delays a PageSelectRunnable,
 * which sets currentImageBean. Like, collect, share and comment actions then work on that bean:
 * they change it at once, post EventBus events for other screens and send a request whose reply is
 * only logged. The share, setting and download panels slide with the same ValueAnimator pattern.
 */
package com.gartelin.yitu.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import c.g_2;
import c.n;

import com.gartelin.ad.model.bid.response.AdResponseModel;
import com.gartelin.statistics.StatisticsAgent;
import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.R;
import com.gartelin.yitu.adapter.AdapterActivityDetailPage_old;
import com.gartelin.yitu.bean.DataResponse;
import com.gartelin.yitu.bean.MainImageBean;
import com.gartelin.yitu.bean.RequestBeanDelCollection;
import com.gartelin.yitu.bean.ResponseBeanZutuImgs;
import com.gartelin.yitu.bean.TagBean;
import com.gartelin.yitu.c.CollectEvent;
import com.gartelin.yitu.c.CommentPostedEvent;
import com.gartelin.yitu.c.LikeEvent;
import com.gartelin.yitu.c.ShareEvent;
import com.gartelin.yitu.h.AdLoader;
import com.gartelin.yitu.h.AuthManager;
import com.gartelin.yitu.h.BitmapUtils;
import com.gartelin.yitu.h.ClickUtil;
import com.gartelin.yitu.h.DensityUtil;
import com.gartelin.yitu.h.FileUtils;
import com.gartelin.yitu.h.ImageLoader;
import com.gartelin.yitu.h.JsonUtils;
import com.gartelin.yitu.h.LogUtil;
import com.gartelin.yitu.h.PermissionUtils;
import com.gartelin.yitu.h.SpanUtils;
import com.gartelin.yitu.h.TagLayoutHelper;
import com.gartelin.yitu.h.ToastUtils;
import com.gartelin.yitu.h.UrlBuilder;
import com.gartelin.yitu.h.UserManager;
import com.gartelin.yitu.d.ApiManager;
import com.gartelin.yitu.d.NetworkUtils;
import com.gartelin.yitu.ui.activity.ActivityCommentMessage;
import com.gartelin.yitu.ui.activity.ActivityLogin;
import com.gartelin.yitu.ui.activity.ActivityMyCollection;
import com.gartelin.yitu.view.BgImageView;
import com.gartelin.yitu.view.ZoomImageViewPager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own listener for three things: pager page changes, the clicks of nearly every button
 * that initViews wires up (all routed through onClick by view id), and clicks on the CP name span
 * that SpanUtils.buildCpSpan puts into the description text.
 */
public abstract class ActivityDetailPageBase_old extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, SpanUtils.CpClickListener {
    public static final String TAG = "ActivityDetailPageBase";
    public static final String KEY_FROM = "from";
    public static final String KEY_ITEM_PAGE = "itempage";
    public static final String KEY_POS = "pos";

    public static final String KEY_MORE = "more";
    public static final String KEY_KED_ID = "kedid";
    /**
     * Bundle key under which onSaveInstanceState stores savedIndex and onCreate reads it back,
     * with 0 as the default when the key is absent.
     */
    public static final String KEY_INDEX = "key_index";
    /**
     * Intent extra sent to the zutu detail page; it is true only when an item exists after the
     * current one and that next item has type 4, the type handled as an ad page in
     * PageSelectRunnable.
     */
    public static final String NO_AD = "noAD";
    /**
     * Type code for items that carry a list of sub-images. Such items show the horizontal preview
     * strip instead of the scrolling description, and a tap on them opens the zutu page instead of
     * toggling the bars.
     */
    public static final int TYPE_ZUTU = 2;
    protected String fromTag;
    /**
     * Set in finishOtherActivitiesIfFromScheme to whether the launching intent carries a data URI.
     */
    protected boolean isFromScheme = false;
    public static boolean isFullScreenMode = false;
    public boolean locked = false;

    private View bottomBar;
    protected RelativeLayout bottomBarLayout;
    protected View topBarLayout;

    protected RelativeLayout zutuLayout;
    protected RelativeLayout zutuContainer;
    protected HorizontalScrollView zutuScrollView;

    protected ScrollView scrollPanel;
    protected TextView descriptionView;
    protected TextView adTagView;
    protected TextView dantuTitleView;
    protected TextView zutuTitleView;

    protected RelativeLayout tagContainer;
    protected HorizontalScrollView tagScrollView;

    /**
     * Becomes true only when the hide animation ends, and false when the show animation ends or
     * when the zutu branch of PageSelectRunnable restores the bars at once; toggleBars, the fling
     * handler and the statistics read it.
     */
    protected boolean isBarHidden;
    protected AdapterActivityDetailPage_old pagerAdapter;
    protected ZoomImageViewPager viewPager;

    protected ImageView backButton;
    protected View likeButton;
    protected TextView likeCountView;
    protected View collectButton;
    protected TextView collectCountView;

    protected TextView commentCountView;
    protected TextView shareCountView;
    protected TextView messageView;

    protected AuthManager.ShareHelper shareAction;
    protected AuthManager.ShareCallback shareCallback;

    /**
     * Measured height of the inflated share content, in pixels. It serves as the slide distance of
     * the share panel, the height of its blurred background, and the strip height cropped from the
     * current bitmap.
     */
    private int shareContentHeight;
    protected int settingBgHeight;
    /**
     * Slide distance of the download panel: 150 dp converted to pixels, for example 450 px on a
     * screen with density 3.
     */
    protected int downloadOffset;
    protected int screenWidth;
    protected int screenHeight;

    protected View settingLayout;
    protected View settingContent;
    private BgImageView shareBlurBg;
    protected View settingCloseButton;
    private View shareLayout;
    private View shareContent;
    protected BgImageView settingBlurBg;
    protected View downloadLayout;
    protected View downloadContent;
    protected View downloadBg;

    protected ImageView avatarView;
    protected TextView nameView;
    protected TextView descView;

    /**
     * Blocks hasMoreToLoad while true; appendImages clears it after each batch has been added.
     */
    protected boolean isLoadingMore;
    protected boolean hasMore = true;

    /**
     * Holds the value isBarHidden had when an ad page was entered. After the ad, the bars are
     * shown again only if this is false, meaning they were visible before the ad.
     */
    protected boolean wasBarShown = true;
    /**
     * Set only by PageSelectRunnable and null until its first run; every action and counter
     * refresh reads the item from here rather than from the pager position.
     */
    protected MainImageBean currentImageBean;
    /**
     * Created lazily by the first share and reused afterwards. onShareResult dismisses it, and
     * onStop dismisses it too if it is still showing.
     */
    private ProgressDialog progressDialog;

    protected ArrayList<MainImageBean> imageList = new ArrayList<>();
    /**
     * Latest index reported by onPageSelected. During the 400 ms delay it can be ahead of the item
     * that currentImageBean still holds.
     */
    public int currentPosition;
    /**
     * Index to select once the first batch arrives; appendImages resets it to 0 when it lies
     * outside the loaded list.
     */
    protected int savedIndex;
    protected int initialIndex;
    /**
     * While true, the next appendImages call selects savedIndex. PageSelectRunnable sets it again
     * when the list is still empty and a load is started.
     */
    protected boolean initialSelectPending = true;
    protected BroadcastReceiver screenReceiver;
    protected PermissionUtils.PermissionCallback permissionCallback;

    /**
     * Created while the activity is constructed on the main thread, so everything posted here,
     * including the delayed page selection, runs on the main looper.
     */
    protected Handler handler = new Handler();

    /**
     * Uptime in milliseconds at which the current image began showing; the next page selection
     * reports the difference as the viewing time of that image.
     */
    private long lastPageTime = 0;

    /**
     * Shared guard of hideBottomBar and showBottomBar: while one bar animation runs, a call to
     * either method returns without effect instead of queuing.
     */
    protected boolean isAnimating;
    private GestureDetector gestureDetector;
    /**
     * Uptime of the first back press on the Home subclass; a second press within 1500 ms of it
     * leaves the screen.
     */
    protected double lastBackTime;
    /**
     * Last ad returned for the tag slot, kept so a tap on adTagView can hand it to
     * AdLoader.handleClick.
     */
    private AdResponseModel adModel;

    @Override
    protected boolean isTranslucentStatusBar() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //检查是否是scheme进来;
        finishOtherActivitiesIfFromScheme();
        super.onCreate(savedInstanceState);
        // 内容布局延伸到状态栏下方
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);

        if (savedInstanceState != null) {
            // Restores the index saved by onSaveInstanceState; appendImages later clamps it into
            // range and selects it.
            savedIndex = savedInstanceState.getInt(KEY_INDEX, 0);
        }

        setContentView(R.layout.activity_detail);
        // Registered before initViews so the @Subscribe handlers receive events from the start;
        // the registration is removed in onDestroy.
        EventBus.getDefault().register(this);
        initViews(savedInstanceState);
    }

    /**
     * 检查是否是scheme进来,是的话关闭之前的activity;
     */
    private void finishOtherActivitiesIfFromScheme() {
        // Any non-null data URI counts as a scheme launch, whatever its content.
        isFromScheme = !(getIntent().getData() == null);
        if (isFromScheme) {
            //当从scheme进来，要把之前的Activity给finish掉；
            Application application = this.getApplication();
            if (application == null) {
                return;
            }
            // The cast requires the application class to be GarteLinYiTuApp; the list it returns
            // is owned by the application, and this method removes entries from it.
            ArrayList<Activity> activities = ((GarteLinYiTuApp) application).getActivities();

            // Targets are collected into a separate list first, so the application's list is never
            // changed while the loop above walks it.
            ArrayList<Activity> delActivities = new ArrayList<>();
            for (int i = 0; i < activities.size(); i++) {
                Activity act = activities.get(i);
                if (act != this) {
                    delActivities.add(act);
                }
            }

            LogUtil.d(TAG, "checkIsFromScheme delsize, uri = " + delActivities.size() + ", " + getIntent().getData());

            if (delActivities.size() > 0) {
                for (int i = 0; i < delActivities.size(); i++) {
                    // Each target is removed from the application's list before finish() is
                    // called, so the list stays in step with the activities being closed.
                    activities.remove(delActivities.get(i));
                    delActivities.get(i).finish();
                }
                delActivities.clear();
            }
        }
    }

    /**
     * Initialize the views
     *
     * @param savedInstanceState Previous state data
     */
    protected void initViews(Bundle savedInstanceState) {
        // Screen size in pixels, kept for the blur crop math, the wallpaper canvas and image
        // preloading.
        Point screenSize = DensityUtil.getScreenSize(this);
        screenWidth = screenSize.x;
        screenHeight = screenSize.y;

        viewPager = (ZoomImageViewPager) findViewById(R.id.vp_main);
        // Keeps two pages on each side of the current one alive, so nearby images stay loaded
        // while swiping.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Taps that come too quickly after an earlier click are dropped before any panel
                // or bar state is read.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // A tap on the image first closes whichever panel is open, setting before share;
                // only when both are closed does it toggle the bars or open the zutu page.
                if (settingLayout.getVisibility() == View.VISIBLE) {
                    hideSettingPanel();
                } else if (shareLayout.getVisibility() == View.VISIBLE) {
                    hideSharePanel();
                } else {
                    toggleBars(v);
                }
            }
        });

        settingLayout = findViewById(R.id.rl_setting_layout);
        settingLayout.setOnClickListener(this);
        settingContent = settingLayout.findViewById(R.id.rl_content);
        settingBlurBg = (BgImageView) settingLayout.findViewById(R.id.blurbgview);
        settingCloseButton = settingLayout.findViewById(R.id.iv_setting_close);
        settingCloseButton.setOnClickListener(this);
        // Height of the setting panel's background in pixels, used both as its slide distance and
        // as the height of the strip cropped from the current bitmap.
        settingBgHeight = getResources().getDimensionPixelSize(R.dimen.detailpage_settinglayout_bg_h);

        messageView = (TextView) settingContent.findViewById(R.id.message);
        messageView.setOnClickListener(this);
        settingContent.findViewById(R.id.follows).setOnClickListener(this);
        settingContent.findViewById(R.id.mycollection).setOnClickListener(this);
        settingContent.findViewById(R.id.search).setOnClickListener(this);
        settingContent.findViewById(R.id.feedback).setOnClickListener(this);
        settingContent.findViewById(R.id.setting).setOnClickListener(this);
        avatarView = (ImageView) settingContent.findViewById(R.id.iv_avatar);
        avatarView.setOnClickListener(this);
        nameView = (TextView) settingContent.findViewById(R.id.tv_name);
        nameView.setOnClickListener(this);
        descView = (TextView) settingContent.findViewById(R.id.tv_description);
        descView.setOnClickListener(this);

        shareLayout = findViewById(R.id.rl_bottomshare_layout);
        shareLayout.setOnClickListener(this);

        // Only one of the two share layouts is inflated, so only the buttons of that variant
        // exist; the onClick cases for the other platforms are never reached.
        if (GarteLinYiTuApp.isChinese()) {
            shareContent = ((ViewStub) shareLayout.findViewById(R.id.content_zh)).inflate();
            shareContent.findViewById(R.id.share_weixin_circle).setOnClickListener(this);
            shareContent.findViewById(R.id.share_weixin).setOnClickListener(this);
            shareContent.findViewById(R.id.share_qq).setOnClickListener(this);
            shareContent.findViewById(R.id.share_sina).setOnClickListener(this);
        } else {
            shareContent = ((ViewStub) shareLayout.findViewById(R.id.content_en)).inflate();
            shareContent.findViewById(R.id.share_facebook).setOnClickListener(this);
            shareContent.findViewById(R.id.share_twitter).setOnClickListener(this);
            shareContent.findViewById(R.id.share_pinterest).setOnClickListener(this);
            shareContent.findViewById(R.id.share_tumblr).setOnClickListener(this);
            shareContent.findViewById(R.id.share_instagram).setOnClickListener(this);
        }
        // The share content is measured before its first layout so that its height is known now,
        // not only after the window has been laid out.
        ClickUtil.measureView(shareContent);
        shareBlurBg = (BgImageView) shareLayout.findViewById(R.id.blurbgview);
        shareLayout.findViewById(R.id.cancel).setOnClickListener(this);
        shareContentHeight = shareContent.getMeasuredHeight();
        // The blurred background gets the same height as the share content, so the blur covers
        // exactly the area the panel slides into.
        ViewGroup.LayoutParams lp = shareBlurBg.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, shareContentHeight);
        } else {
            lp.height = shareContentHeight;
        }
        shareBlurBg.setLayoutParams(lp);
        downloadLayout = findViewById(R.id.download_img_layout);
        downloadLayout.setOnClickListener(this);
        downloadContent = downloadLayout.findViewById(R.id.rl_content);
        downloadBg = downloadLayout.findViewById(R.id.bgview);
        // Converts 150 dp to pixels for the download panel's start offset.
        downloadOffset = DensityUtil.dip2px(this, 150);
        downloadContent.findViewById(R.id.cancel).setOnClickListener(this);
        downloadContent.findViewById(R.id.set_wallpaper).setOnClickListener(this);
        downloadContent.findViewById(R.id.save_img).setOnClickListener(this);

        bottomBarLayout = (RelativeLayout) findViewById(R.id.rl_main_bottom);

        // 单图内容;
        scrollPanel = (ScrollView) findViewById(R.id.rl_dantu_part);
        descriptionView = (TextView) scrollPanel.findViewById(R.id.tv_description);
        dantuTitleView = (TextView) scrollPanel.findViewById(R.id.title);

        // 组图内容;
        zutuLayout = (RelativeLayout) findViewById(R.id.rl_zutu_part);
        zutuContainer = (RelativeLayout) zutuLayout.findViewById(R.id.rl_zutu_container);
        zutuScrollView = (HorizontalScrollView) zutuLayout.findViewById(R.id.hsv_zutu_container);
        zutuTitleView = (TextView) zutuLayout.findViewById(R.id.title);
        onePx = DensityUtil.dip2px(this, 1);
        previewWidth = getResources().getDimensionPixelSize(R.dimen.main_activity_zutu_preview_width);
        previewHeight = getResources().getDimensionPixelSize(R.dimen.main_activity_zutu_preview_height);
        // previewStep is the distance between the left edges of neighbouring thumbnails: the
        // thumbnail width plus a 12 dp gap.
        previewStep = previewWidth + DensityUtil.dip2px(this, 12);

        tagContainer = (RelativeLayout) findViewById(R.id.rl_tagcontainer);
        tagScrollView = (HorizontalScrollView) findViewById(R.id.hsv_tagcontainer);
        adTagView = (TextView) findViewById(R.id.ad_tag);//广告标签，区别于普通的标签;

        // LinkMovementMethod makes clickable spans in the description respond to taps, such as the
        // CP name span that leads to onCpClick.
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        //去除长按点击的黑色背景效果;
        descriptionView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        bottomBar = findViewById(R.id.bottom_bar);
        backButton = (ImageView) bottomBarLayout.findViewById(R.id.bottom_back);
        backButton.setOnClickListener(this);

        likeButton = findViewById(R.id.bottom_like);
        likeCountView = (TextView) likeButton.findViewById(R.id.bottom_like_title);
        likeButton.setOnClickListener(this);

        // 收藏按钮;
        collectButton = findViewById(R.id.bottom_collect);
        collectCountView = (TextView) collectButton.findViewById(R.id.bottom_collect_title);
        collectButton.setOnClickListener(this);
        // 评论按钮;
        View comment = findViewById(R.id.bottom_comment);
        commentCountView = (TextView) comment.findViewById(R.id.bottom_comment_title);
        comment.setOnClickListener(this);
        // 分享按钮;
        View share = findViewById(R.id.bottom_share);
        shareCountView = (TextView) share.findViewById(R.id.bottom_share_title);
        share.setOnClickListener(this);

        topBarLayout = findViewById(R.id.rl_main_top);
        View loadingLayout = findViewById(R.id.layout_loading);
        loadingLayout.setOnClickListener(this);
        View errorView = findViewById(R.id.layout_net_error);
        errorView.setOnClickListener(this);
        setStateViews(loadingLayout, errorView, null, null);

        // The adapter gets the same imageList instance, so appendImages only has to add to that
        // list and notify the adapter.
        pagerAdapter = new AdapterActivityDetailPage_old(this, imageList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 请求一次layout;
                descriptionView.getRootView().requestLayout();
            }
        }, 400L);

        // The shared share helper from AuthManager is passed as the callback of every ShareAction.
        // shareCallback is registered on it below and removed in onDestroy, so results come back
        // through onShareResult.
        shareAction = AuthManager.getInstance().getShareListener();
        shareCallback = new AuthManager.ShareCallback() {
            @Override
            public void onShareResult(SHARE_MEDIA platform, String result) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Result "1" shows a success toast, except for Instagram and Facebook; "-1" shows
                // a failure toast, and "-2" shows nothing.
                if ("1".equals(result)) {
                    switch (platform) {
                        case INSTAGRAM:
                        case FACEBOOK:
                            break;
                        default:
                            ToastUtils.show(ActivityDetailPageBase_old.this, R.string.share_success);
                            break;
                    }
                } else if ("-1".equals(result)) {
                    ToastUtils.show(ActivityDetailPageBase_old.this, R.string.share_fail);
                } else if ("-2".equals(result)) {
                    // 取消分享，不提示
                }
                // Maps the platform to the share-type code used in statistics. Sina and any
                // platform not listed keep the default "1".
                String shareType = "1";
                if (platform == SHARE_MEDIA.SINA) {
                    shareType = "1";
                } else if (platform == SHARE_MEDIA.WEIXIN) {
                    shareType = "3";
                } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    shareType = "4";
                } else if (platform == SHARE_MEDIA.QQ) {
                    shareType = "5";
                } else if (platform == SHARE_MEDIA.FACEBOOK) {
                    shareType = "7";
                } else if (platform == SHARE_MEDIA.TWITTER) {
                    shareType = "8";
                } else if (platform == SHARE_MEDIA.INSTAGRAM) {
                    shareType = "9";
                } else if (platform == SHARE_MEDIA.PINTEREST) {
                    shareType = "10";
                }
                // The statistics event is sent only for a successful share of a known current
                // item; failed and cancelled shares are not reported here.
                if (currentImageBean != null) {
                    if ("1".equals(result)) {
                        StatisticsAgent.getInstance(ActivityDetailPageBase_old.this)
                                .setAction(4, shareType, result)
                                .setImageInfo(currentImageBean.getImage_id(), null, null, null,
                                        currentImageBean.getId(), currentImageBean.getTrace_id())
                                .send();
                    }
                    if ("1".equals(result)) {
                        // Raises the local share count at once. The counter refresh is posted to
                        // the main handler, and the same bean goes out in a ShareEvent for other
                        // screens.
                        currentImageBean.setShare_num(currentImageBean.getShare_num() + 1);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshShareCount();
                            }
                        });
                        // 通知其他界面更新分享次数
                        ShareEvent event = new ShareEvent(ActivityDetailPageBase_old.this, currentImageBean);
                        EventBus.getDefault().post(event);

                        // The server is told about the share only after a success; its reply is
                        // written to the log and changes no state.
                        String url = UrlBuilder.buildAddShareUrl(ActivityDetailPageBase_old.this, currentImageBean.getImage_id());

                        ApiManager.getInstance().getApi().addShare(url)
                                .enqueue(new Callback<DataResponse<Object>>() {
                                    @Override
                                    public void onResponse(Call<DataResponse<Object>> call, Response<DataResponse<Object>> response) {
                                        if (NetworkUtils.isSuccess(response)) {
                                            LogUtil.d(TAG, "addShare response = " + response.body().getMessage());
                                        } else {
                                            LogUtil.d(TAG, "addShare response = " + response.body().getMessage());
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<DataResponse<Object>> call, Throwable t) {
                                        LogUtil.d(TAG, "addShare failed");
                                    }
                                });
                    }
                }
            }
        };
        shareAction.addCallback(shareCallback);
        // Runs last, after every view, the adapter and the share callback are set up, so
        // subclasses can use all of them.
        onViewsReady(savedInstanceState);
    }

    /**
     * Empty hook for subclasses, called once at the end of initViews with the same saved state.
     */
    protected void onViewsReady(Bundle savedInstanceState) {

    }

    /**
     * Preview thumbnail metrics in pixels, filled in initViews and used by loadZutuPreview: a
     * one-dip padding, the width and height of a thumbnail, and the step between thumbnails.
     */
    private int onePx;
    private int previewWidth;
    private int previewHeight;
    private int previewStep;

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * 隐藏屏幕上方和下方按钮
     */
    protected void hideBottomBar() {
        // Hiding while any bar animation runs is dropped, so isBarHidden only changes when a
        // started animation finishes.
        if (isAnimating) {
            return;
        }
        isAnimating = true;
        // Bar heights are read once, before the animation starts, and used as the full slide
        // distances.
        final int height = topBarLayout.getHeight();
        final int bottomHeight = bottomBarLayout.getHeight();
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(250L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                float value = animation.getAnimatedFraction();
                // The fraction runs from 0 to 1. At 0.5 both bars are half transparent, the bottom
                // bar sits half its height lower and the top bar half its height higher.
                bottomBarLayout.setAlpha(1 - value);
                bottomBarLayout.setTranslationY(+value * bottomHeight);
                topBarLayout.setAlpha(1 - value);
                topBarLayout.setTranslationY(-value * height);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(final Animator animator) {
                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                // Sets FLAG_FULLSCREEN as the fade starts, so the status bar hides together with
                // the bars.
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(attrs);
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                // INVISIBLE rather than GONE keeps both bars laid out, so showBottomBar can still
                // read their heights.
                bottomBarLayout.setVisibility(View.INVISIBLE);
                topBarLayout.setVisibility(View.INVISIBLE);
                isBarHidden = true;
                isAnimating = false;
            }
        });
        // The animator is started through the handler, so it begins on a later pass of the main
        // loop rather than inside the calling method.
        handler.post(new Runnable() {
            @Override
            public void run() {
                animator.start();
            }
        });
    }

    /**
     * 显示屏幕上方和下方按钮
     */
    protected void showBottomBar() {
        // Same guard as hideBottomBar: a show request during any running bar animation is ignored.
        if (isAnimating) {
            return;
        }
        isAnimating = true;
        // Both bars are made visible before the animation, so the alpha and translation changes
        // below can be seen.
        bottomBarLayout.setVisibility(View.VISIBLE);
        topBarLayout.setVisibility(View.VISIBLE);
        final int height = topBarLayout.getHeight();
        final int bottomHeight = bottomBarLayout.getHeight();
        LogUtil.d(TAG, "showStatusBar tranlateY = " + bottomHeight);
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(250L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                float value = animation.getAnimatedFraction();
                bottomBarLayout.setAlpha(value);
                // Runs the hide movement backwards: at fraction 0 the bottom bar sits its full
                // height lower, at 1 it is back at its laid-out place.
                bottomBarLayout.setTranslationY((1 - value) * bottomHeight);
                topBarLayout.setAlpha(value);
                topBarLayout.setTranslationY(-(1 - value) * height);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(final Animator animator) {
                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                // Clears FLAG_FULLSCREEN as the show animation starts, so the status bar comes
                // back with the bars.
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setAttributes(attrs);
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                topBarLayout.setVisibility(View.VISIBLE);
                isAnimating = false;
                isBarHidden = false;
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                animator.start();
            }
        });
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

    }

    /**
     * One runnable instance is reused, so onPageSelected can cancel the pending selection before
     * it posts a new one.
     */
    private PageSelectRunnable pageSelectTask = new PageSelectRunnable();


    /**
     * 绑定标签栏中的内容
     */
    protected void bindTags() {

        // Old tag views are removed before the empty check, so an item without tags never shows
        // the previous item's tags.
        tagContainer.removeAllViews();
        List<TagBean> tags = currentImageBean.getTag_info();
        TagLayoutHelper tagLayoutHelper = TagLayoutHelper.getInstance(this);

        if (tags == null || tags.size() <= 0) {
            tagContainer.setVisibility(View.GONE);
            return;
        }
        tagContainer.setVisibility(View.VISIBLE);
        // Each item's tag row starts scrolled to its left end.
        tagScrollView.scrollTo(0, 0);
        for (int i = 0; i < tags.size(); i++) {
            TagBean tag = tags.get(i);
            String tagText = tag.getTag_name();
            TextView textView = new TextView(this);

            textView.setIncludeFontPadding(false);
            textView.setText(tagText);
            textView.setSingleLine();
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.selector_tag_bg);

            tagLayoutHelper.setupTagView(textView);

            // All tag views share one id so onClick routes them to onTagClick, which reads the
            // TagBean stored as the view's tag.
            textView.setId(R.id.tv_tag);
            textView.setTag(tag);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The margins are positions worked out earlier by TagLayoutHelper.measureTags in
            // cacheTags. Each tag is placed absolutely inside the RelativeLayout, not flowed after
            // its neighbour.
            layoutParams.leftMargin = tag.getMarginLeft();
            layoutParams.topMargin = tag.getMarginTop();
            textView.setLayoutParams(layoutParams);
            tagContainer.addView(textView);

            textView.setTextColor(getResources().getColorStateList(R.color.selector_click_bai));
            textView.setSelected(false);
            textView.setOnClickListener(this);
        }
    }

    /**
     * Allows a load when more data exists, no load is running and the position is within six of
     * the end. With 20 items, position 14 gives 20 > 20 and no load; position 15 gives 21 > 20 and
     * a load.
     */
    protected boolean hasMoreToLoad(int pos) {
        boolean result = hasMore && !isLoadingMore && pos + 6 > imageList.size();
        return result;
    }

    /**
     * Fetches the next batch. It is called when the list is empty at selection time, when the
     * position nears the end, and on the retry of the network error view; the result is expected
     * to reach appendImages.
     */
    protected abstract void loadNextPage();

    /**
     * Does the work of a page selection once the 400 ms delay has passed: it closes the statistics
     * of the previous image, makes the item at currentPosition current, and rebuilds every view
     * that depends on it.
     */
    class PageSelectRunnable implements Runnable {

        @Override
        public void run() {
            // Exits once the activity is marked destroyed, since the delayed run can land after
            // the screen has closed.
            if (isDestroyed) {
                return;
            }
            // 数据列表为空的时候，如果能加载更多，尝试加载;
            if (imageList.size() == 0) {
                // With no items yet, initialSelectPending is set again so the batch that arrives
                // is selected by appendImages instead of by this runnable.
                if (hasMoreToLoad(currentPosition)) {
                    initialSelectPending = true;
                    loadNextPage();
                }
                return;
            }
            String type = null;
            // The statistics source code is chosen by comparing the running subclass's simple
            // name; any other subclass leaves it null.
            if (ActivityDetailPageBase_old.this.getClass().getSimpleName().equals(ActivityDetailPage_Home.class.getSimpleName())) {
                type = "1";
            } else if (ActivityDetailPageBase_old.this.getClass().getSimpleName().equals(ActivityDetailPageCp.class.getSimpleName())) {
                type = "4";
            } else if (ActivityDetailPageBase_old.this.getClass().getSimpleName().equals(com.gartelin.yitu.ui.activity.ActivityDetailPageTag.class.getSimpleName())) {
                type = "2";
            } else if (ActivityDetailPageBase_old.this.getClass().getSimpleName().equals(ActivityDetailPageZutu.class.getSimpleName())) {
                type = "3";
            }

            // Ends the previous image's viewing record before currentImageBean changes. For
            // example, an image selected at uptime 10000 and left at 13500 is reported with a
            // duration of 3500 ms.
            if (currentImageBean != null) {
                StatisticsAgent.getInstance(ActivityDetailPageBase_old.this)
                        //上一个图片统计结束
                        .setAction(2, "2", null)
                        //来源
                        .setSource(type, null)
                        //当前图片标识id(image_id)
                        .setImageInfo(currentImageBean.getImage_id(), null, null, null,
                                currentImageBean.getId(), currentImageBean.getTrace_id())
                        //上一个图片停留时间(单位:毫秒)
                        .setDuration(SystemClock.uptimeMillis() - lastPageTime)
                        //启动统计
                        .send();
            }
            //开始记录当前图片停留时间
            lastPageTime = SystemClock.uptimeMillis();
            currentImageBean = imageList.get(currentPosition);

            if (currentImageBean == null) {
                return;
            }
            // Type 4 items are handled as ad pages: the ad display is reported and the bars are
            // hidden, and counters, tags and text are skipped. If the bars were visible,
            // wasBarShown becomes false and the next normal page shows them again.
            if (currentImageBean.getType() == 4) {
                wasBarShown = isBarHidden;
                hideBottomBar();
                // 上报广告展示;
                AdLoader.reportAdShow(ActivityDetailPageBase_old.this, currentImageBean.getAdBean());
                return;
            }

            // The adapter is told which page is selected before its current holder is read; that
            // holder's zoom image is then handed to the pager.
            pagerAdapter.selectPage(currentPosition);
            AdapterActivityDetailPage_old.DetailPageHolder holder = pagerAdapter.getCurrentHolder();
            if (holder != null) {
                viewPager.setZoomImageView(holder.zoomImage);
            }

            refreshLikeState();
            refreshCollectState();
            refreshShareCount();
            refreshCommentCount();

            TextView textView;
            // For items that are not zutu, the preview strip is hidden and the description panel
            // is shown, scrolled back to the top.
            if (currentImageBean.getType() != TYPE_ZUTU) {
                zutuLayout.setVisibility(View.GONE);
                scrollPanel.scrollTo(0, 0);
                scrollPanel.setVisibility(View.VISIBLE);
                String desc = currentImageBean.getContent();
                // The CP name is appended as a clickable span only when the item has one and the
                // screen is not the Cp subclass; otherwise the description is plain text.
                if (!TextUtils.isEmpty(currentImageBean.getCp_name())
                        && !ActivityDetailPageBase_old.this.getClass().getSimpleName().equals(ActivityDetailPageCp.class.getSimpleName())) {
                    String cpStr = " " + currentImageBean.getCp_name();
                    SpannableStringBuilder builder = SpanUtils.buildCpSpan("" + desc, cpStr,
                            ActivityDetailPageBase_old.this, getResources().getColor(R.color.bai),
                            DensityUtil.sp2px(ActivityDetailPageBase_old.this, 12));
                    descriptionView.setText(builder);
                } else {
                    descriptionView.setText(desc);
                }
                textView = dantuTitleView;
            } else {
                // If the bars were hidden when a zutu item arrives, they are restored at once
                // without animation and the preview container is cleared. The window also leaves
                // fullscreen, so the strip is visible together with the bars.
                if (isBarHidden) {
                    isBarHidden = false;
                    zutuContainer.removeAllViews();
                    bottomBarLayout.setAlpha(1);
                    bottomBarLayout.setTranslationY(0);
                    bottomBarLayout.setVisibility(View.VISIBLE);
                    topBarLayout.setAlpha(1);
                    topBarLayout.setTranslationY(0);
                    topBarLayout.setVisibility(View.VISIBLE);
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().setAttributes(attrs);
                }
                scrollPanel.setVisibility(View.GONE);
                zutuLayout.setVisibility(View.VISIBLE);
                loadZutuPreview(currentImageBean);
                textView = zutuTitleView;
            }

            String title = currentImageBean.getTitle();
            textView.setText(title);
            // The title accepts taps only when the item has a click URL; otherwise its listener is
            // removed, so a title reused from another item does not stay clickable.
            if (TextUtils.isEmpty(currentImageBean.getUrl_click())) {
                textView.setOnClickListener(null);
            } else {
                textView.setOnClickListener(ActivityDetailPageBase_old.this);
            }

            bindTags();
            // The display event for the new image carries "-1" as its third argument when the bars
            // are hidden and "1" when they are shown.
            StatisticsAgent.getInstance(ActivityDetailPageBase_old.this)
                    .setAction(1, "2", isBarHidden ? "-1" : "1")
                    .setSource(type, null)
                    .setImageInfo(currentImageBean.getImage_id(), null, null, null,
                            currentImageBean.getId(), currentImageBean.getTrace_id())
                    .send();

            // 进入页面，隐藏此按钮，然后发请求获取广告;
            adTagView.setVisibility(View.GONE);
            // A new text ad is requested for every page except ad pages. The tag names are joined
            // with commas, so the tags "sky" and "sea" are sent as "sky,sea".
            if (currentImageBean.getType() != 4) {
                adTagView.setOnClickListener(ActivityDetailPageBase_old.this);
                AdLoader adLoader = new AdLoader(ActivityDetailPageBase_old.this, 2);
                String tags = "";
                for (int i = 0; currentImageBean.getTag_info() != null && i < currentImageBean.getTag_info().size(); i++) {
                    tags = tags + currentImageBean.getTag_info().get(i).getTag_name();
                    if (i != currentImageBean.getTag_info().size() - 1) {
                        tags = tags + ",";
                    }
                }
                adLoader.loadAd(imageList.get(currentPosition).type_name, tags, new AdLoader.AdCallback() {

                    @Override
                    public void onAdFailed() {

                    }

                    @Override
                    public void onAdLoaded(int s, View view, AdResponseModel adResponseModel) {
                        try {
                            adModel = adResponseModel;
                            // Reads the ad text from the first asset of the first bid of the first
                            // seat. If any level is null or empty the exception is caught and the
                            // tag stays hidden.
                            String ad = adResponseModel.seatbid.get(0).bids.get(0).nativeX.assets.get(0).Text.value;
                            adTagView.setText(ad);
                            adTagView.setVisibility(View.VISIBLE);
                            AdLoader.reportShow(ActivityDetailPageBase_old.this, adResponseModel);
                        } catch (Exception e) {
                            adTagView.setVisibility(View.GONE);
                            LogUtil.d(TAG, "标签广告返回值解析失败");
                            e.printStackTrace();
                        }
                    }
                });
            }

            // Shows the bars again after an ad page only if they were visible when the ad page was
            // entered.
            if (!wasBarShown && isBarHidden) {
                showBottomBar();
                wasBarShown = true;
            }
        }
    }

    @Override
    public void onPageSelected(final int position) {
        // Each selection cancels the pending runnable and posts it again 400 ms later. During a
        // fast swipe across several pages, only the last page is processed.
        if (pageSelectTask == null) {
            pageSelectTask = new PageSelectRunnable();
        }
        currentPosition = position;
        handler.removeCallbacks(pageSelectTask);
        handler.postDelayed(pageSelectTask, 400L);

        // The next page is loaded at once, without waiting for the 400 ms delay.
        if (hasMoreToLoad(position)) {
            loadNextPage();
        }
    }

    @Override
    public void onClick(final View v) {
        // One fast-click check covers every button routed through here.
        if (ClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_zutu_preview:
                onZutuPreviewClick(v);
                break;
            case R.id.tv_tag:
                onTagClick(v);
                break;
            // The profile entries of the setting panel open login when no user is signed in and
            // the profile editor otherwise. Either way, the panel is reset 300 ms later, behind
            // the opening screen.
            case R.id.tv_description:
            case R.id.iv_avatar:
            case R.id.tv_name:
                if (UserManager.getInstance().getUser() == null) {
                    startActivity(new Intent(ActivityDetailPageBase_old.this,
                            ActivityLogin.class));
                    overridePendingTransition(R.anim.activity_in_bottom2top,
                            R.anim.activity_retain);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resetSettingPanel();
                        }
                    }, 300L);
                } else {
                    startActivity(new Intent(ActivityDetailPageBase_old.this, ActivitySetInfo.class));
                    overridePendingTransition(R.anim.activity_in_bottom2top,
                            R.anim.activity_retain);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resetSettingPanel();
                        }
                    }, 300L);
                }
                StatisticsAgent.getInstance(this).setAction(47, "1", null).send();
                break;
            case R.id.layout_net_error:
                // Retry from the network error view shows the loading state, loads again and
                // refreshes the user information.
                showLoading();
                loadNextPage();
                //点击重试时重新请求用户信息;
                UserManager.getInstance().refreshUserInfo(this, null);
                break;
            case R.id.bottom_back:
                onBackNav();
                break;

            case R.id.bottom_like:
                processLike(v);
                break;
            case R.id.bottom_comment:
                if (currentImageBean == null) {
                    LogUtil.d(TAG,
                            "mCurrentImgBean == null");
                    break;
                }
                // The comment page gets the image id, the group id and the whole bean as a
                // Parcelable.
                Intent commentPageIntent = new Intent(this, ActivityCommentImg.class);
                commentPageIntent.putExtra("id", currentImageBean.getImage_id());
                commentPageIntent.putExtra("group_id", currentImageBean.getId());
                commentPageIntent.putExtra("mainbean", (Parcelable) currentImageBean);
                String currentClass = ActivityDetailPageBase_old.this.getClass().getSimpleName();
                final boolean trace_null;
                // On the zutu subclass, the group id is replaced by the image id of the first list
                // item, and the group tab is always allowed.
                if (currentClass.equals(ActivityDetailPageZutu.class.getSimpleName())) {
                    // 组图页使用第一张图的id作为group_id
                    commentPageIntent.putExtra("group_id", imageList.get(0).getImage_id());
                    trace_null = false;
                } else {
                    // On other screens, the group tab is turned off for items that are not zutu;
                    // for zutu items it is also preselected.
                    trace_null = currentImageBean.getType() != TYPE_ZUTU;
                }
                commentPageIntent.putExtra("noGroupTab", trace_null);
                commentPageIntent.putExtra("selectGroupTab", currentImageBean.getType() == TYPE_ZUTU);
                startActivity(commentPageIntent);
                if (currentImageBean.getType() == TYPE_ZUTU) {
                    StatisticsAgent.getInstance(this).setAction(54, "1", null).send();
                } else {
                    StatisticsAgent.getInstance(this).setAction(54, "2", null).send();
                }
                overridePendingTransition(R.anim.activity_in_bottom2top,
                        R.anim.activity_retain);
                break;
            case R.id.bottom_share:
                if (currentImageBean == null) {
                    break;
                }
                // Opens the share panel only when it is not already open; showSharePanel does
                // nothing at all when the current bitmap is not available.
                if (shareLayout.getVisibility() == View.VISIBLE) {
                    break;
                }
                showSharePanel();
                break;
            case R.id.bottom_collect:
                processCollect(v);
                break;
            case R.id.ad_tag:
                try {
                    if (adModel != null) {
                        AdLoader.handleClick(this, adModel);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Tapping the dimmed area of the share or download panel, or any view with the cancel
            // id in either panel, closes whichever of the two is open.
            case R.id.rl_bottomshare_layout:
            case R.id.download_img_layout:
            case R.id.cancel:
                if (shareLayout.getVisibility() == View.VISIBLE) {
                    hideSharePanel();
                }
                if (downloadLayout.getVisibility() == View.VISIBLE) {
                    hideDownloadPanel();
                }
                break;
            case R.id.rl_setting_layout:
            case R.id.iv_setting_close:
                hideSettingPanel();
                break;
            // A tap on the big image follows the same order as the pager tap: close the setting
            // panel, else close the share panel, else toggle.
            case R.id.iv_main_big_image:
                if (settingLayout.getVisibility() == View.VISIBLE) {
                    hideSettingPanel();
                    break;
                }
                if (shareLayout.getVisibility() == View.VISIBLE) {
                    hideSharePanel();
                    break;
                }
                toggleBars(v);
                break;
            // --------share
            // 分享item
            case R.id.share_facebook:
                // The statistics event for each share button is sent whether or not the platform
                // app is installed.
                if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.FACEBOOK)) {
                    shareTo(SHARE_MEDIA.FACEBOOK);
                } else {
                    ToastUtils.show(this, getString(R.string.no_install_facebook));
                }
                StatisticsAgent.getInstance(this)
                        .setAction(4, "7", "3")
                        .setImageInfo(currentImageBean.getImage_id(), null, null, null,
                                currentImageBean.getId(), currentImageBean.getTrace_id())
                        .send();
                break;
            case R.id.share_twitter:
                if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.TWITTER)) {
                    shareToTwitter();
                } else {
                    ToastUtils.show(this, getString(R.string.no_install_twitter));
                }
                StatisticsAgent.getInstance(this)
                        .setAction(4, "8", "3")
                        .setImageInfo(currentImageBean.getImage_id(), null, null, null,
                                currentImageBean.getId(), currentImageBean.getTrace_id())
                        .send();
                break;
            case R.id.share_pinterest:
                // Pinterest and Instagram are checked by package name rather than through the
                // share SDK, and the text and image are shared directly instead of a web link.
                if (ClickUtil.isAppInstalled(
                        ActivityDetailPageBase_old.this, "com.pinterest")) {
                    if (currentImageBean == null) {
                        LogUtil.d(TAG,
                                "shareTo mCurrentImgBean = null");
                        break;
                    }
                    new ShareAction(ActivityDetailPageBase_old.this)
                            .withText(currentImageBean.getContent())
                            .withMedia(new UMImage(getApplicationContext(), currentImageBean.getImage_url()))
                            .setPlatform(SHARE_MEDIA.PINTEREST)
                            .setCallback(shareAction).share();

                    if (shareLayout.getVisibility() == View.VISIBLE) {
                        hideSharePanel();
                    }
                    if (progressDialog == null) {
                        progressDialog = ProgressDialog.show(this, null, "Loading...");
                    } else {
                        progressDialog.show();
                    }
                } else {
                    ToastUtils.show(this,
                            getString(R.string.no_install_pinterest));
                }
                StatisticsAgent.getInstance(this)
                        .setAction(4, "10", "3")
                        .setImageInfo(currentImageBean.getImage_id(), null, null, null,
                                currentImageBean.getId(), currentImageBean.getTrace_id())
                        .send();
                break;
            case R.id.share_instagram:
                if (ClickUtil.isAppInstalled(
                        ActivityDetailPageBase_old.this, "com.instagram.android")) {
                    if (currentImageBean == null) {
                        break;
                    }
                    new ShareAction(ActivityDetailPageBase_old.this).setPlatform(SHARE_MEDIA.INSTAGRAM)
                            .setCallback(shareAction)
                            .withText(currentImageBean.getContent())
                            .withMedia(new UMImage(getApplicationContext(), currentImageBean.getImage_url()))
                            .share();
                    if (shareLayout.getVisibility() == View.VISIBLE) {
                        hideSharePanel();
                    }
                    if (progressDialog == null) {
                        progressDialog = ProgressDialog.show(this, null, "Loading...");
                    } else {
                        progressDialog.show();
                    }
                } else {
                    ToastUtils.show(this,
                            getString(R.string.no_install_instagram));
                }
                StatisticsAgent.getInstance(this)
                        .setAction(4, "9", "3")
                        .setImageInfo(currentImageBean.getImage_id(), null, null, null,
                                currentImageBean.getId(), currentImageBean.getTrace_id())
                        .send();
                break;
            case R.id.share_weixin_circle:
                if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
                    shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
                } else {
                    ToastUtils.show(this, getString(R.string.no_install_weixin));
                }
                StatisticsAgent.getInstance(this)
                        .setAction(4, "3", "3")
                        .setImageInfo(currentImageBean.getImage_id(), null, null, null,
                                currentImageBean.getId(), currentImageBean.getTrace_id())
                        .send();
                break;
            case R.id.share_weixin:
                if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
                    shareTo(SHARE_MEDIA.WEIXIN);
                } else {
                    ToastUtils.show(this, getString(R.string.no_install_weixin));
                }
                StatisticsAgent.getInstance(this)
                        .setAction(4, "1", "3")
                        .setImageInfo(currentImageBean.getImage_id(), null, null, null,
                                currentImageBean.getId(), currentImageBean.getTrace_id())
                        .send();
                break;
            case R.id.share_qq:
                if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.QQ)) {
                    shareTo(SHARE_MEDIA.QQ);
                } else {
                    ToastUtils.show(this, getString(R.string.no_install_qq));
                }
                StatisticsAgent.getInstance(this)
                        .setAction(4, "5", "3")
                        .setImageInfo(currentImageBean.getImage_id(), null, null, null,
                                currentImageBean.getId(), currentImageBean.getTrace_id())
                        .send();
                break;
            case R.id.share_sina:
                // Sina shares the content text followed by the share URL, plus the full image, and
                // always shows the progress dialog.
                new ShareAction(ActivityDetailPageBase_old.this).setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(shareAction)
                        .withText(currentImageBean.getContent() + " " + currentImageBean.getShare_url())
                        .withMedia(new UMImage(this, currentImageBean.getImage_url()))
                        .share();
                if (shareLayout.getVisibility() == View.VISIBLE) {
                    hideSharePanel();
                }
                if (progressDialog == null) {
                    progressDialog = ProgressDialog.show(this, null, "Loading...");
                } else {
                    progressDialog.show();
                }
                StatisticsAgent.getInstance(this)
                        .setAction(4, "4", "3")
                        .setImageInfo(currentImageBean.getImage_id(), null, null, null,
                                currentImageBean.getId(), currentImageBean.getTrace_id())
                        .send();
                break;
            case R.id.message:
                // 消息中心系列
                startActivityForResult(new Intent(ActivityDetailPageBase_old.this, ActivityCommentMessage.class), REQUEST_MESSAGE);
                overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetSettingPanel();
                    }
                }, 300L);
                StatisticsAgent.getInstance(this).setAction(47, "2", null).send();
                break;
            case R.id.follows:
                // 我关注的频道;
                startActivity(new Intent(ActivityDetailPageBase_old.this, ActivityMyFollowChannel.class));
                overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetSettingPanel();
                    }
                }, 300L);
                StatisticsAgent.getInstance(this).setAction(47, "3", null).send();
                break;

            case R.id.mycollection:
                // 我的收藏
                startActivity(new Intent(ActivityDetailPageBase_old.this, ActivityMyCollection.class));
                overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);
                StatisticsAgent.getInstance(this).setAction(47, "4", null).send();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetSettingPanel();
                    }
                }, 300L);
                break;
            case R.id.search:
                // 搜索
                startActivity(new Intent(ActivityDetailPageBase_old.this, com.gartelin.yitu.ui.activity.ActivitySearch.class));
                overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetSettingPanel();
                    }
                }, 300L);
                StatisticsAgent.getInstance(this).setAction(47, "5", null).send();
                break;
            case R.id.setting:
                // 设置
                startActivity(new Intent(ActivityDetailPageBase_old.this, com.gartelin.yitu.ui.activity.ActivitySetting.class));
                overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetSettingPanel();
                    }
                }, 300L);
                StatisticsAgent.getInstance(this).setAction(47, "7", null).send();
                break;
            case R.id.feedback:
                // The feedback entry only sends its statistics event and resets the setting panel.
                StatisticsAgent.getInstance(this).setAction(47, "6", null).send();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetSettingPanel();
                    }
                }, 300L);
                break;
            case R.id.set_wallpaper:
                // Wallpaper and save both act on currentImageBean; both methods return at once
                // when it is null.
                setAsWallpaper();
                StatisticsAgent.getInstance(this).setAction(17, "", "2").send();
                break;
            case R.id.save_img:
                saveImage();
                StatisticsAgent.getInstance(this)
                        .setAction(52, "0", null)
                        .send();
                break;
            default:
                break;
        }
    }

    /**
     * Shares a web link card built from the item's share URL, title, content and a thumbnail from
     * its loading URL, then closes the share panel and shows the progress dialog until
     * onShareResult.
     */
    protected void shareTo(SHARE_MEDIA platform) {
        if (currentImageBean == null) {
            LogUtil.d(TAG,
                    "shareTo mCurrentImgBean = null");
            return;
        }
        UMWeb web = new UMWeb(currentImageBean.getShare_url());
        web.setTitle(currentImageBean.getTitle());

        web.setThumb(new UMImage(getApplicationContext(), currentImageBean.getLoading_url()));
        web.setDescription(currentImageBean.getContent());
        new ShareAction(this).withMedia(web)
                .setCallback(shareAction)
                .setPlatform(platform)
                .share();

        if (shareLayout.getVisibility() == View.VISIBLE) {
            hideSharePanel();
        }
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, null, "Loading...");
        } else {
            progressDialog.show();
        }
    }

    /**
     * Asks for the tweet text in a dialog first; the share starts only when confirm is tapped and
     * the text passes the length check.
     */
    protected void shareToTwitter() {
        if (currentImageBean == null) {
            LogUtil.d(TAG,
                    "shareTo mCurrentImgBean = null");
            return;
        }
        View tView = LayoutInflater.from(this).inflate(R.layout.layout_twitter_dialog, null);
        final View confirm = tView.findViewById(R.id.confirm);
        final TextView tv_count = (TextView) tView.findViewById(R.id.tv_count);
        final EditText editText = (EditText) tView.findViewById(R.id.edit);
        AlertDialog.Builder twitterDialog = new AlertDialog.Builder(this);
        twitterDialog.setView(tView);
        final Dialog dialog = twitterDialog.create();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the bytes of the encoded text, not its characters; ASCII text such as
                // "hello" counts 5.
                int size = s.toString().getBytes().length;
                tv_count.setText(size + "/" + "140");
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                int size = editText.getText().toString().getBytes().length;
                // Up to 140 bytes are accepted, so exactly 140 passes; above that the dialog stays
                // open and a toast is shown.
                if (size > 140) {
                    ToastUtils.show(
                            getApplicationContext(),
                            "Description must be less than 140 characters");
                    return;
                }
                new ShareAction(ActivityDetailPageBase_old.this).setPlatform(SHARE_MEDIA.TWITTER)
                        .setCallback(shareAction)
                        .withText(editText.getText().toString())
                        .withMedia(new UMImage(getApplicationContext(), currentImageBean.getImage_url()))
                        .share();
                if (shareLayout.getVisibility() == View.VISIBLE) {
                    hideSharePanel();
                }

                if (progressDialog == null) {
                    progressDialog = ProgressDialog.show(ActivityDetailPageBase_old.this, null, "Loading...");
                } else {
                    progressDialog.show();
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * 点击图片，切换上下状态栏的显示；组图则打开组图详情页
     */
    protected void toggleBars(final View v) {
        if (currentImageBean == null) {
            return;
        }
        if (currentImageBean.getType() != TYPE_ZUTU) {
            if (isBarHidden) {
                showBottomBar();
                StatisticsAgent.getInstance(this)
                        .setAction(8, "1", null)
                        .setImageInfo(currentImageBean.getImage_id(), null, null, null,
                                currentImageBean.getId(), currentImageBean.getTrace_id())
                        .send();
            } else {
                hideBottomBar();
                StatisticsAgent.getInstance(this)
                        .setAction(21, "1", null)
                        .setImageInfo(currentImageBean.getImage_id(), null, null, null,
                                currentImageBean.getId(), currentImageBean.getTrace_id())
                        .send();
            }
            return;
        }

        Intent data = new Intent(ActivityDetailPageBase_old.this, com.gartelin.yitu.ui.activity.ActivityDetailPageZutu.class);
        data.putExtra("initIndex", 0);
        data.putExtra("channel_id", currentImageBean.getId());
        // Checks the bounds before reading the next item; when the current item is the last one,
        // NO_AD is false.
        data.putExtra(NO_AD, imageList.size() > currentPosition + 1 ?
                imageList.get(currentPosition + 1).getType() == 4 : false);
        startActivityForResult(data, REQUEST_DETAIL);
        overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);
        StatisticsAgent.getInstance(this)
                .setAction(19, currentImageBean.getId(), null)
                .setImageInfo(currentImageBean.getImage_id(), null, null, null,
                        currentImageBean.getId(), currentImageBean.getTrace_id())
                .send();
    }

    @Override
    public void onCpClick(String tag) {
        // The CP page is opened for the current item's CP id; the tapped span's own text is not
        // used to pick it.
        Intent detailIntent = new Intent(this, ActivityDetailPageCp.class);
        detailIntent.putExtra("cpid", currentImageBean.getCp_id());
        startActivityForResult(detailIntent, REQUEST_DETAIL);
        StatisticsAgent.getInstance(this)
                .setAction(20, currentImageBean.getCp_id(), null)
                .setImageInfo(currentImageBean.getImage_id(), null, null, null,
                        currentImageBean.getId(), currentImageBean.getTrace_id())
                .send();
        overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionUtils handles the result with the stored callback; only results it does not
        // handle go to the superclass.
        if (PermissionUtils.handleResult(this, requestCode,
                permissions, grantResults, permissionCallback)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // Back closes the share panel first. On the Home subclass it then closes the setting
        // panel, and only after that does it count back presses.
        if (shareLayout.getVisibility() == View.VISIBLE) {
            if (!ClickUtil.isFastClick()) {
                hideSharePanel();
            }
        } else if (this.getClass().getSimpleName().equals(ActivityDetailPage_Home.class.getSimpleName())) {
            if (settingLayout.getVisibility() == View.VISIBLE) {
                if (!ClickUtil.isFastClick()) {
                    hideSettingPanel();
                }
            } else {
                // A second press within 1500 ms of the first leaves. For example, presses at 5000
                // and 6200 exit, while presses at 5000 and 6600 only show the toast again.
                if (SystemClock.uptimeMillis() - lastBackTime < 1500) {
                    super.onBackPressed();
                } else {
                    lastBackTime = SystemClock.uptimeMillis();
                    ToastUtils.show(this, R.string.toast_exit);
                    // Statistics are flushed on the first press, before the user may leave with a
                    // second one.
                    StatisticsAgent.getInstance(this).flush();
                }
            }
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.activity_in_left2right, R.anim.activity_out_left2right);
        }

    }

    /**
     * 点击喜欢图标
     *
     * @param v
     */
    protected void processLike(View v) {
        if (currentImageBean == null) {
            LogUtil.i(TAG, "processCollect mCurrentImgBean is null");
            return;
        }
        // 发送请求;
        String url;
        // The button's selected state, set from is_like by refreshLikeState, decides between
        // adding and removing the like.
        if (!v.isSelected()) {
            StatisticsAgent.getInstance(this)
                    //喜欢
                    .setAction(3, "1", null)
                    .setImageInfo(currentImageBean.getImage_id(), null, null, null,
                            currentImageBean.getId(), currentImageBean.getTrace_id())
                    .send();
            currentImageBean.setIs_like(1);
            // The bean and the button change before the request is sent. The reply is only logged,
            // so the local count and the LikeEvent already sent stay as they are.
            currentImageBean.setLike_num(currentImageBean.getLike_num() + 1);
            refreshLikeState();
            url = UrlBuilder.buildLikeUrl(this, "add", currentImageBean.getImage_id());
            LikeEvent event = new LikeEvent(this, true, currentImageBean);
            EventBus.getDefault().post(event);
        } else {
            StatisticsAgent.getInstance(this)
                    //取消喜欢
                    .setAction(3, "-1", null)
                    .setImageInfo(currentImageBean.getImage_id(), null, null, null,
                            currentImageBean.getId(), currentImageBean.getTrace_id())
                    .send();
            currentImageBean.setIs_like(0);
            currentImageBean.setLike_num(currentImageBean.getLike_num() - 1);
            refreshLikeState();
            url = UrlBuilder.buildLikeUrl(this, "del", currentImageBean.getImage_id());
            LikeEvent event = new LikeEvent(this, false, currentImageBean);
            EventBus.getDefault().post(event);
        }
        // The request URL carries "add" or "del" with the image id, depending on the branch above.
        ApiManager.getInstance().getApi().submitAction(url)
                .enqueue(new Callback<DataResponse<Object>>() {
                    @Override
                    public void onResponse(Call<DataResponse<Object>> call, Response<DataResponse<Object>> response) {
                        if (NetworkUtils.isSuccess(response)) {
                            LogUtil.d("ActivityBase", "processLike success " + response.body().getMessage());
                        } else {
                            LogUtil.d("ActivityBase", "processLike errormsg " + response.body().getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<DataResponse<Object>> call, Throwable t) {
                        LogUtil.d("ActivityBase", "processLike failure");
                    }
                });
    }

    /**
     * 点击收藏图标
     *
     * @param v
     */
    protected void processCollect(View v) {


        if (currentImageBean == null) {
            LogUtil.i(TAG, "processCollect mCurrentImgBean is null");
            return;
        }
        // 发送请求;
        String url;
        // As with likes, the selected state decides the direction, and the bean changes before the
        // request.
        if (!v.isSelected()) {
            StatisticsAgent.getInstance(this)
                    // 收藏
                    .setAction(5, "1", null)
                    .setImageInfo(currentImageBean.getImage_id(), null, null, null,
                            currentImageBean.getId(), currentImageBean.getTrace_id())
                    .send();
            currentImageBean.setIs_collect(1);
            currentImageBean.setCollect_num(currentImageBean.getCollect_num() + 1);
            refreshCollectState();
            // Zutu items are sent with collect type 5, all other items with type 1.
            int type = currentImageBean.getType() == TYPE_ZUTU ? 5 : 1;
            url = UrlBuilder.buildAddCollectUrl(this, type, currentImageBean.getImage_id());
            ArrayList<MainImageBean> beans = new ArrayList<MainImageBean>();
            beans.add(currentImageBean);
            CollectEvent event = new CollectEvent(this, true, beans);
            EventBus.getDefault().post(event);

        } else {
            StatisticsAgent.getInstance(this)
                    // 取消收藏
                    .setAction(5, "-1", null)
                    .setImageInfo(currentImageBean.getImage_id(), null, null, null,
                            currentImageBean.getId(), currentImageBean.getTrace_id())
                    .send();
            currentImageBean.setIs_collect(0);
            currentImageBean.setCollect_num(currentImageBean.getCollect_num() - 1);
            refreshCollectState();
            // Removal sends a JSON array with one entry of type and cid, built by JsonUtils and
            // placed in the URL.
            List<RequestBeanDelCollection> beans = new ArrayList<RequestBeanDelCollection>();
            RequestBeanDelCollection bean = new RequestBeanDelCollection();
            bean.setType(currentImageBean.getType() == TYPE_ZUTU ? "5" : "1");
            bean.setCid(currentImageBean.getImage_id());
            beans.add(bean);
            String jsonStr = JsonUtils.toJson(beans);
            url = UrlBuilder.buildDelCollectUrl(this, jsonStr);

            // 通知取消收藏
            ArrayList<MainImageBean> beans2 = new ArrayList<MainImageBean>();
            beans2.add(currentImageBean);
            CollectEvent event = new CollectEvent(this, false, beans2);
            EventBus.getDefault().post(event);
        }
        ApiManager.getInstance().getApi().submitAction(url)
                .enqueue(new Callback<DataResponse<Object>>() {
                    @Override
                    public void onResponse(Call<DataResponse<Object>> call, Response<DataResponse<Object>> response) {
                        if (NetworkUtils.isSuccess(response)) {
                            LogUtil.d("ActivityBase", "processCollect success " + response.body().getMessage());
                        } else {
                            LogUtil.d("ActivityBase", "processCollect errormsg " + response.body().getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<DataResponse<Object>> call, Throwable t) {
                        LogUtil.d("ActivityBase", "processCollect failure");
                    }
                });
    }

    /**
     * 刷新收藏状态
     */
    protected void refreshCollectState() {
        // Sets the button from is_collect. A count at or below zero is stored back as 0 and its
        // label hidden; above 999 it shows "999+", so 1000 reads "999+" and 999 reads "999".
        if (currentImageBean == null) {
            return;
        }
        collectButton.setSelected(currentImageBean.getIs_collect() != 0);
        if (currentImageBean.getCollect_num() <= 0) {
            currentImageBean.setCollect_num(0);
            collectCountView.setVisibility(View.GONE);
            collectCountView.setText("");
        } else {
            collectCountView.setVisibility(View.VISIBLE);
            collectCountView.setText(currentImageBean.getCollect_num() > 999 ? "999+" : "" + currentImageBean.getCollect_num());
        }
    }

    /**
     * 刷新喜欢状态
     */
    protected void refreshLikeState() {
        // Same rules as refreshCollectState for likes: negative counts become 0 and are hidden,
        // and counts above 999 show "999+".
        if (currentImageBean == null) {
            return;
        }
        likeButton.setSelected(currentImageBean.getIs_like() != 0);
        if (currentImageBean.getLike_num() <= 0) {
            currentImageBean.setLike_num(0);
            likeCountView.setVisibility(View.GONE);
            likeCountView.setText("");
        } else {
            likeCountView.setVisibility(View.VISIBLE);
            likeCountView.setText(currentImageBean.getLike_num() > 999 ? "999+" : "" + currentImageBean.getLike_num());
        }
    }

    /**
     * 刷新评论数
     */
    protected void refreshCommentCount() {
        // Comment counts follow the same rules: at most zero is hidden and stored as 0, and above
        // 999 shows "999+".
        if (currentImageBean == null) {
            return;
        }
        if (currentImageBean.getComment_num() <= 0) {
            currentImageBean.setComment_num(0);
            commentCountView.setVisibility(View.GONE);
            commentCountView.setText("");
        } else {
            commentCountView.setVisibility(View.VISIBLE);
            commentCountView.setText(currentImageBean.getComment_num() > 999 ? "999+" : "" + currentImageBean.getComment_num());
        }
    }

    /**
     * 刷新分享数
     */
    protected void refreshShareCount() {
        // Share counts follow the same rules and are called from the share callback as well as
        // from page selection.
        if (currentImageBean == null) {
            return;
        }
        if (currentImageBean.getShare_num() <= 0) {
            currentImageBean.setShare_num(0);
            shareCountView.setVisibility(View.GONE);
            shareCountView.setText("");
        } else {
            shareCountView.setVisibility(View.VISIBLE);
            shareCountView.setText(currentImageBean.getShare_num() > 999 ? "999+" : "" + currentImageBean.getShare_num());
        }
    }

    /**
     * 保存当前的index，被系统回收后可恢复
     */
    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores savedIndex, the index from which the list was restored, not the page shown at the
        // moment.
        outState.putInt(KEY_INDEX, savedIndex);
    }

    /**
     * 子页面要求切到下一张时，翻到下一页
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen that finished through finishWithNext returns RESULT_OK with "next" set,
        // which moves this pager one page forward without animation unless it is already on the
        // last item.
        if (resultCode == RESULT_OK && data != null && data.getBooleanExtra("next", false)) {
            if (viewPager.getCurrentItem() < imageList.size() - 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, false);
            }
        }

        // Every result is also forwarded to the share SDK, whatever the request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onDestroy() {

        // The share callback is removed from the shared helper, so no share result can reach this
        // screen after it is destroyed.
        if (shareAction != null) {
            shareAction.removeCallback(shareCallback);
            shareAction = null;
        }
        EventBus.getDefault().unregister(this);
        // The adapter is released before the superclass tears the activity down.
        pagerAdapter.release();
        flushStatistics();
        super.onDestroy();
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }

        // The wallpaper receiver only remains registered here if no wallpaper broadcast arrived
        // after applyWallpaper.
        if (wallpaperReceiver != null) {
            // 移除监听
            unregisterReceiver(wallpaperReceiver);
            wallpaperReceiver = null;
        }
    }

    private void flushStatistics() {
        StatisticsAgent.getInstance(this).flush();
    }

    /**
     * 将通览区中的图片预览赋值，显示
     */
    protected void loadZutuPreview(MainImageBean mainBean) {
        // When a zutu item has no sub-images yet, the strip is hidden and fetched from the server;
        // fetchZutuPreview calls back into this method once the list is stored on the bean.
        final List<MainImageBean> images = mainBean.getList();
        if (images == null || images.size() == 0) {
            if (mainBean.getType() == TYPE_ZUTU || mainBean.getType() == 3) {
                zutuContainer.setVisibility(View.INVISIBLE);
                fetchZutuPreview(mainBean);
                return;
            }
        }

        // Thumbnail views are reused between items: missing ones are created at the end, and extra
        // ones are cleared and hidden.
        handler.post(new Runnable() {
            @Override
            public void run() {
                zutuScrollView.scrollTo(0, 0);
                zutuContainer.setVisibility(View.VISIBLE);
                int previewCount = zutuContainer.getChildCount();
                // For example, with five existing children and three images, children 3 and 4 are
                // cleared and hidden; a later item with six images adds one child at index 5.
                if (images.size() > previewCount) {
                    for (int i = previewCount; i < images.size(); i++) {
                        ImageView imageView = new ImageView(ActivityDetailPageBase_old.this);
                        imageView.setPadding(onePx, onePx, onePx, onePx);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        imageView.setBackgroundResource(R.drawable.shape_zutu_preview_bg);
                        RelativeLayout.LayoutParams zutuParams = new RelativeLayout.LayoutParams(previewWidth, previewHeight);
                        // Thumbnails are placed by left margin. With a 200 px preview and a 36 px
                        // gap the step is 236, so the third thumbnail (i = 2) starts at 472 px.
                        zutuParams.leftMargin = previewStep * i;
                        imageView.setLayoutParams(zutuParams);
                        zutuContainer.addView(imageView, i);

                        imageView.setId(R.id.iv_zutu_preview);
                        // The index is stored under a keyed tag so onZutuPreviewClick can open the
                        // zutu page at the tapped sub-image.
                        imageView.setTag(R.id.iv_zutu_preview, i);
                        imageView.setOnClickListener(ActivityDetailPageBase_old.this);
                    }
                } else if (images.size() < previewCount) {
                    for (int i = images.size(); i < previewCount; i++) {
                        ImageView imageView = (ImageView) zutuContainer.getChildAt(i);
                        imageView.setImageBitmap(null);
                        imageView.setVisibility(View.GONE);
                    }
                }

                for (int i = 0; i < images.size(); i++) {
                    ImageView imageView = (ImageView) zutuContainer.getChildAt(i);
                    // Each visible thumbnail is cleared before loading, so the old item's image
                    // never shows while the new one loads.
                    imageView.setImageBitmap(null);
                    imageView.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().loadImage(ActivityDetailPageBase_old.this,
                            images.get(i).getLoading_url(), imageView,
                            2,
                            false, 0, 0);
                }
            }
        });
    }

    /**
     * 从服务器加载对应组图的预览列表
     */
    protected void fetchZutuPreview(final MainImageBean mainBean) {
        LogUtil.i(TAG, "loadZutuPreviewData ");
        // Without a network connection, only a toast is shown and the strip stays hidden.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.show(this, R.string.toast_net_error);
            return;
        }
        if (UserManager.getInstance().getUser() != null) {
            UserManager.getInstance().getUser().getSessionId();
        }
        // The request carries the group id and the application's screen width and height.
        String url = UrlBuilder.buildZutuImgsUrl(this, mainBean.getId(), GarteLinYiTuApp.screenW,
                GarteLinYiTuApp.screenH);
        ApiManager.getInstance().getApi().getZutuImgs(url)
                .enqueue(new Callback<DataResponse<ResponseBeanZutuImgs>>() {
                    @Override
                    public void onResponse(Call<DataResponse<ResponseBeanZutuImgs>> call, Response<DataResponse<ResponseBeanZutuImgs>> response) {

                        // A reply that arrives after the screen is destroyed is ignored.
                        if (isDestroyed) {
                            return;
                        }
                        if (NetworkUtils.isSuccess(response)) {
                            final List<MainImageBean> list = response.body().getData().getList();
                            if (list == null || list.size() <= 0) {
                                return;
                            }
                            // 更新组图,防止切换过快错位;
                            GarteLinYiTuApp.backgroundHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    cacheTags(list);
                                    mainBean.setList(list);
                                    // If the user has swiped away while the request was running,
                                    // the list is still stored on its bean, but the strip is not
                                    // rebuilt for an item that is no longer shown.
                                    if (currentImageBean != mainBean) { // 当前页面被切走;
                                        return;
                                    }
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadZutuPreview(mainBean);
                                        }
                                    });
                                }
                            });
                        } else {
                            LogUtil.d(TAG, "loadZutuPreviewData errormsg = " + response.body().getMessage());
                            isLoadingMore = false;
                        }
                    }

                    @Override
                    public void onFailure(Call<DataResponse<ResponseBeanZutuImgs>> call, Throwable t) {
                        if (isDestroyed) {
                            return;
                        }
                    }
                });
    }

    /**
     * Request codes for the message page and for child detail pages; both lead to the same "next"
     * check in onActivityResult.
     */
    public static final int REQUEST_MESSAGE = 102;
    public static final int REQUEST_DETAIL = 103;

    /**
     * 返回处理:
     * <p>
     * 1-首页回退==>中间菜单栏；
     * <p>
     * 2-其他页面记录统计后返回上一页面;
     */
    protected void onBackNav() {
        // On Home, the back button opens the setting panel. On other screens it reports a subclass
        // code and behaves like the system back key.
        if (this.getClass().getSimpleName().equals(ActivityDetailPage_Home.class.getSimpleName())) {
            // 首页回退==>中间菜单栏；
            showSettingPanel();
        } else {
            String skey = null;
            if (this.getClass().getSimpleName().equals(ActivityDetailPageZutu.class.getSimpleName())
                    || this.getClass().getSimpleName().equals(ActivityDetailPageDantu.class.getSimpleName())) {
                skey = "1";
            } else if (this.getClass().getSimpleName().equals(com.gartelin.yitu.ui.activity.ActivityDetailPageTag.class.getSimpleName())) {
                skey = "2";
            } else if (this.getClass().getSimpleName().equals(ActivityDetailPageCp.class.getSimpleName())) {
                skey = "3";
            }
            StatisticsAgent.getInstance(this)
                    .setAction(56, skey, null)
                    .send();
            onBackPressed();
        }
    }

    protected void showDownloadPanel() {
        if (currentImageBean == null) {
            LogUtil.d(TAG, "mCurrentImgBean == null");
            return;
        }

        // The panel becomes visible with its content pushed down by the full offset, so the first
        // frame does not flash at the final position.
        downloadLayout.setVisibility(View.VISIBLE);
        downloadContent.setTranslationY(downloadOffset);

        ValueAnimator anim = ValueAnimator.ofFloat(1f, 0f);
        anim.setDuration(250);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The value runs from 1 to 0. Halfway, the content sits 75 dp down, the dim
                // background has alpha 0.5 and the bottom bar has alpha 0.5.
                float value = (Float) animation.getAnimatedValue();
                float distance = downloadOffset * value;
                downloadContent.setTranslationY(distance);
                downloadBg.setAlpha(1 - value);
                bottomBarLayout.setAlpha(value);
            }
        });
        anim.start();
    }

    protected void hideDownloadPanel() {
        // Plays the show animation backwards and sets the panel GONE once the content has slid the
        // full offset down.
        downloadContent.setTranslationY(0f);
        ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
        anim.setDuration(250);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                float distance = downloadOffset * value;
                downloadContent.setTranslationY(distance);
                downloadBg.setAlpha(1 - value);
                bottomBarLayout.setAlpha(value);
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                downloadLayout.setVisibility(View.GONE);
            }
        });
        anim.start();
    }

    protected void showSharePanel() {
        if (currentImageBean == null) {
            LogUtil.d(TAG,
                    "mCurrentImgBean == null");
            return;
        }
        // The panel opens only when the adapter can give the current bitmap, because its
        // background is a blurred strip cropped from that bitmap.
        Bitmap bitmap = pagerAdapter.getCurrentBitmap();
        if (bitmap != null) {
            int bitmapHeight = bitmap.getHeight();
            int bitmapWidth = bitmap.getWidth();
            // Scales the panel height from screen pixels to bitmap rows. A 300 px panel on a 1920
            // px screen over a 1600-row bitmap gives 250 rows, cropped from row 1350 down to the
            // bottom.
            int height = shareContentHeight * bitmapHeight / screenHeight;
            Bitmap clipBitmap = Bitmap.createBitmap(bitmap, 0,
                    bitmapHeight - height, bitmapWidth, height);
            Bitmap blurredBitmap = BitmapUtils.blur(clipBitmap, 5, 4);
            BitmapDrawable bd = new BitmapDrawable(getResources(), blurredBitmap);
            // The blurred strip is darkened by multiplying it with a constant color before it is
            // shown.
            bd.setColorFilter(0xFF777777, PorterDuff.Mode.MULTIPLY);
            shareBlurBg.setImageDrawable(bd);
            shareLayout.setVisibility(View.VISIBLE);
            shareContent.setTranslationY(shareContentHeight);

            ValueAnimator anim = ValueAnimator.ofFloat(1f, 0f);
            anim.setDuration(250);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    float distance = shareContentHeight * value;
                    shareContent.setTranslationY(distance);
                    // The blur's top edge follows the sliding content, so the blur grows upward
                    // together with the panel.
                    shareBlurBg.setTopEdge((int) distance);
                    bottomBarLayout.setAlpha(value);
                }
            });
            anim.start();
        }
    }

    protected void hideSharePanel() {
        // Reverses the share panel slide. The blurred drawable is dropped when the panel is
        // hidden, and the next open builds it from the bitmap shown then.
        shareContent.setTranslationY(0f);
        ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
        anim.setDuration(250);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                float distance = shareContentHeight * value;
                shareContent.setTranslationY(distance);
                shareBlurBg.setTopEdge((int) distance);
                bottomBarLayout.setAlpha(value);
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                shareLayout.setVisibility(View.GONE);
                shareBlurBg.setImageDrawable(null);
            }
        });
        anim.start();
    }

    protected void showSettingPanel() {
        // Same crop-and-blur as the share panel, using settingBgHeight. When no bitmap is
        // available, a plain color resource is used and the panel still opens.
        Bitmap bitmap = pagerAdapter.getCurrentBitmap();
        if (bitmap != null) {
            int bitmapHeight = bitmap.getHeight();
            int bitmapWidth = bitmap.getWidth();
            int height = settingBgHeight * bitmapHeight / screenHeight;
            Bitmap clipBitmap = Bitmap.createBitmap(bitmap, 0,
                    bitmapHeight - height, bitmapWidth, height);
            Bitmap blurredBitmap = BitmapUtils.blur(clipBitmap, 6, 4);
            BitmapDrawable bd = new BitmapDrawable(getResources(), blurredBitmap);
            bd.setColorFilter(0xFF777777, PorterDuff.Mode.MULTIPLY);
            settingBlurBg.setImageDrawable(bd);
        } else {
            settingBlurBg.setImageResource(R.color.hei_50);
        }
        settingLayout.setVisibility(View.VISIBLE);
        settingContent.setTranslationY(settingBgHeight);

        ValueAnimator anim = ValueAnimator.ofFloat(1f, 0f);
        anim.setDuration(250);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                float distance = settingBgHeight * value;
                settingContent.setTranslationY(distance);
                settingBlurBg.setTopEdge((int) distance);
                bottomBarLayout.setAlpha(value);
            }
        });
        anim.start();
    }

    protected void hideSettingPanel() {
        // Reverses the setting panel slide; the panel becomes GONE and releases its blurred
        // drawable when the animation ends.
        settingContent.setTranslationY(0f);
        ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
        anim.setDuration(250);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                float distance = settingBgHeight * value;
                settingContent.setTranslationY(distance);
                settingBlurBg.setTopEdge((int) distance);
                bottomBarLayout.setAlpha(value);
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                settingLayout.setVisibility(View.GONE);
                settingBlurBg.setImageDrawable(null);
            }
        });
        anim.start();
    }

    /**
     * Closes the setting panel at once, without animation. It runs 300 ms after another screen is
     * opened, so the panel is already gone when the user comes back.
     */
    protected void resetSettingPanel() {
        bottomBarLayout.setAlpha(1);
        settingLayout.setVisibility(View.GONE);
        settingBlurBg.setImageDrawable(null);
    }

    /**
     * 根据图片列表中的标签数据，预先计算标签绑定所需要的数据
     *
     * @param beans
     */
    protected void cacheTags(List<MainImageBean> beans) {
        // For each bean, TagLayoutHelper.measureTags works out the tag layout data that bindTags
        // later reads through the margin getters; an empty or null list does nothing.
        if (beans == null || beans.size() == 0) {
            return;
        }

        TagLayoutHelper tagLayoutHelper = TagLayoutHelper.getInstance(this);
        for (int i = 0; i < beans.size(); i++) {
            tagLayoutHelper.measureTags(beans.get(i).getTag_info());
        }
    }

    protected void appendImages(List<MainImageBean> beans) {
        // Adds the batch to the shared list and notifies the adapter. The first batch after start
        // or after an empty selection also selects a page.
        imageList.addAll(beans);
        LogUtil.d(TAG,
                "getCount() = " + beans.size());

        if (initialSelectPending) {
            // The saved index is clamped into the loaded range. Index 30 with only 20 items falls
            // back to 0, and so does any negative value.
            if (savedIndex >= imageList.size()) {
                savedIndex = 0;
            }
            if (savedIndex < 0) {
                savedIndex = 0;
            }
        }
        pagerAdapter.notifyDataSetChanged();
        if (initialSelectPending) {
            initialSelectPending = false;
            // For index 0, onPageSelected is called directly, because the pager already stands at
            // 0 and setting it to 0 would not report a change.
            if (savedIndex == 0) {
                onPageSelected(savedIndex);
            } else {
                viewPager.setCurrentItem(savedIndex, false);
            }
        }
        isLoadingMore = false;
        preloadImages(beans);
    }

    /**
     * 预加载新加入的图片
     */
    protected void preloadImages(final List<MainImageBean> beans) {
        // Starts 700 ms later on the background handler and stops as soon as the screen is marked
        // destroyed. Each bean with a non-empty loading URL passes that URL, with the screen width
        // and height, to the call chain below.
        if (beans != null && beans.size() > 0) {
            GarteLinYiTuApp.backgroundHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < beans.size(); i++) {
                        if (isDestroyed) {
                            return;
                        }
                        String url = beans.get(i).getLoading_url();
                        if (!TextUtils.isEmpty(url)) {
                            com.bumptech.glide.l.a(ActivityDetailPageBase_old.this).a(url)
                                    .a(screenWidth, screenHeight);
                        }
                    }
                }
            }, 700);
        }
    }

    /**
     * 跳转到标签详情页
     *
     * @param v
     */
    protected void onTagClick(final View v) {
        // Opens the tag page for the TagBean that bindTags stored on the tapped view, and reports
        // the tag id with the current image.
        TagBean tag = (TagBean) v.getTag();
        Intent data = new Intent(ActivityDetailPageBase_old.this, com.gartelin.yitu.ui.activity.ActivityDetailPageTag.class);
        data.putExtra(ActivityDetailPageTag.EXTRA_TAG_ID, tag.getTag_id());
        startActivityForResult(data, REQUEST_DETAIL);
        overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);
        StatisticsAgent.getInstance(this)
                .setAction(18, tag.getTag_id(), null)
                .setImageInfo(currentImageBean.getImage_id(), null, null, null,
                        currentImageBean.getId(), currentImageBean.getTrace_id())
                .send();
    }

    protected void onZutuPreviewClick(final View v) {
        Intent data = new Intent(ActivityDetailPageBase_old.this, com.gartelin.yitu.ui.activity.ActivityDetailPageZutu.class);
        // Opens the zutu page at the tapped thumbnail's index, stored by loadZutuPreview under the
        // iv_zutu_preview key.
        data.putExtra("initIndex", ((Integer) v.getTag(R.id.iv_zutu_preview)).intValue());
        data.putExtra("channel_id", currentImageBean.getId());
        data.putExtra(NO_AD, imageList.size() > currentPosition + 1 ?
                imageList.get(currentPosition + 1).getType() == 4 : false);
        startActivityForResult(data, REQUEST_DETAIL);
        overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);
        StatisticsAgent.getInstance(this)
                .setAction(19, currentImageBean.getId(), null)
                .setImageInfo(currentImageBean.getImage_id(), null, null, null,
                        currentImageBean.getId(), currentImageBean.getTrace_id())
                .send();
    }

    /**
     * 收藏状态改变事件
     *
     * @param event
     */
    @Subscribe
    public void onCollectEvent(CollectEvent event) {
        ArrayList<MainImageBean> beans = event.getBeans();
        // Events this screen posted itself are skipped, because its own bean was already changed
        // before the event was sent.
        if (event.getSender().equals(this)) {
            return;
        }
        if (beans == null || beans.size() <= 0) {
            return;
        }
        if (event.isAdd()) {
            for (int j = 0; j < beans.size(); j++) {
                MainImageBean beanSrc = beans.get(j);
                for (int i = 0; i < imageList.size(); i++) {
                    MainImageBean beanDest = imageList.get(i);
                    // A match needs the same image id and the same type. Beans already in the
                    // target state are skipped, so one event never counts the same bean twice.
                    if (beanDest.getImage_id().equals(beanSrc.getImage_id()) && beanDest.getType() == beanSrc.getType()) {
                        if (beanDest.getIs_collect() != 0) {
                            continue;
                        }
                        beanDest.setIs_collect(1);
                        beanDest.setCollect_num(beanDest.getCollect_num() + 1);
                        // 如果刷新的是当前的收藏，同步一下图标状态
                        if (beanDest == currentImageBean) {
                            // Only the current item's button and label are redrawn; other matching
                            // beans show their new state when their page is selected.
                            refreshCollectState();
                        }
                    }
                }
            }
        } else {
            for (int j = 0; j < beans.size(); j++) {
                MainImageBean beanSrc = beans.get(j);
                for (int i = 0; i < imageList.size(); i++) {
                    MainImageBean beanDest = imageList.get(i);
                    if (beanDest.getImage_id().equals(beanSrc.getImage_id()) && beanDest.getType() == beanSrc.getType()) {
                        if (beanDest.getIs_collect() == 0) {
                            continue;
                        }
                        beanDest.setIs_collect(0);
                        beanDest.setCollect_num(beanDest.getCollect_num() - 1);
                        if (beanDest == currentImageBean) {
                            refreshCollectState();
                        }
                    }
                }
            }
        }
    }

    /**
     * 点赞状态改变事件
     *
     * @param event
     */
    @Subscribe
    public void onLikeEvent(LikeEvent event) {
        MainImageBean beanPara = event.getBean();
        if (event.getSender().equals(this)) {
            return;
        }
        if (beanPara == null) {
            return;
        }

        if (event.isAdd()) {
            for (int i = 0; i < imageList.size(); i++) {
                MainImageBean bean = imageList.get(i);
                // Likes are matched by image id alone, so every copy of the image in the list
                // changes, whatever its type.
                if (bean.getImage_id().equals(beanPara.getImage_id())) {
                    if (bean.getIs_like() != 0) {
                        continue;
                    }
                    bean.setIs_like(1);
                    bean.setLike_num(bean.getLike_num() + 1);
                    if (bean == currentImageBean) {
                        refreshLikeState();
                    }
                }
            }
        } else {
            for (int i = 0; i < imageList.size(); i++) {
                MainImageBean bean = imageList.get(i);
                if (bean.getImage_id().equals(beanPara.getImage_id())) {
                    if (bean.getIs_like() == 0) {
                        continue;
                    }
                    bean.setIs_like(0);
                    bean.setLike_num(bean.getLike_num() - 1);
                    if (bean == currentImageBean) {
                        refreshLikeState();
                    }
                }
            }
        }
    }

    /**
     * 评论成功事件
     *
     * @param event
     */
    @Subscribe
    public void onCommentEvent(CommentPostedEvent event) {
        MainImageBean beanPara = event.getBean();
        if (event.getSender().equals(this)) {
            return;
        }
        if (beanPara == null) {
            return;
        }

        // Only the current item is updated; comment counts of other items in the list stay as they
        // are.
        if (currentImageBean.getImage_id().equals(beanPara.getImage_id())) {
            currentImageBean.setComment_num(currentImageBean.getComment_num() + 1);
            refreshCommentCount();
        }
    }

    /**
     * 分享成功事件
     *
     * @param event
     */
    @Subscribe
    public void onShareEvent(ShareEvent event) {
        MainImageBean beanPara = event.getBean();
        if (event.getSender().equals(this)) {
            return;
        }
        if (beanPara == null) {
            return;
        }

        // Like comments, only the current item's share count is raised when another screen reports
        // a share of the same image id.
        if (currentImageBean.getImage_id().equals(beanPara.getImage_id())) {
            currentImageBean.setShare_num(currentImageBean.getShare_num() + 1);
            refreshShareCount();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A progress dialog left open by a share that has not reported back yet is dismissed when
        // the screen stops.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected void initGestureDetector() {
        // Gestures are only watched after a subclass calls this; until then dispatchTouchEvent
        // passes every event straight through.
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                onImageLongPress(e);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float startY = e1.getRawY();
                float endY = e2.getRawY();
                float scrollX = Math.abs(e2.getRawX() - e1.getRawX());
                float scrollY = Math.abs(endY - startY);

                // A vertical fling needs more vertical than horizontal travel and over 120 px
                // vertically; for example, dx 40 and dy 200 counts, while dx 150 and dy 200 counts
                // only as long as dy is larger.
                if (scrollX < scrollY && scrollY > 120) { //y滑动距离大于120px，并且x小于y
                    if (!isBarHidden && currentImageBean != null && currentImageBean.getType() != TYPE_ZUTU) {
                        //边界处理,在标题和标签之间的区域不处理
                        int[] t1 = new int[2];
                        int[] t2 = new int[2];
                        dantuTitleView.getLocationOnScreen(t1);
                        tagScrollView.getLocationOnScreen(t2);
                        // With the bars shown on an item that is not zutu, a fling that starts
                        // between the title and the tag row is left to the views, so the
                        // description can scroll.
                        if (startY > t1[1] && startY < t2[1]) {
                            return super.onFling(e1, e2, velocityX, velocityY);
                        }
                    }
                    if (velocityY > 400) {
                        // The flings go to the hooks only when the image is not zoomed, has
                        // scrolled at most 3 px, and the vertical speed is above 400 or below
                        // -400.
                        if (viewPager.getImgView() != null && !viewPager.getImgView().isZoomed()
                                && viewPager.getImgView().getScrollDistance() <= 3) {
                            return onFlingDown();
                        }
                    } else if (velocityY < -400) {
                        if (viewPager.getImgView() != null && !viewPager.getImgView().isZoomed()
                                && viewPager.getImgView().getScrollDistance() <= 3) {
                            return onFlingUp();
                        }
                    }
                } else if (scrollX > scrollY && scrollX > 120) { //x滑动距离大于120px，并且x大于y
                    // With the bars shown, a horizontal fling that starts between the top of the
                    // preview strip or tag row and the top of the bottom bar is left to those
                    // views.
                    if (!isBarHidden && currentImageBean != null) {
                        //bar显示时，在底部区域内不处理
                        int[] t1 = new int[2];
                        int[] t2 = new int[2];
                        bottomBar.getLocationOnScreen(t2);
                        if (currentImageBean.getType() == TYPE_ZUTU) {
                            zutuContainer.getLocationOnScreen(t1);
                        } else {
                            tagScrollView.getLocationOnScreen(t1);
                        }
                        if (t2[1] > startY && startY > t1[1]) {
                            return super.onFling(e1, e2, velocityX, velocityY);
                        }
                    }
                    if (velocityX > 400) {
                        // A fling to the right goes to the hook only when the image is already at
                        // its left edge; a fling to the left needs the right edge.
                        if (viewPager.getImgView() != null && viewPager.getImgView().isAtLeftEdge()
                                && viewPager.getImgView().getScrollDistance() <= 3) {
                            return onFlingRight();
                        }
                    } else if (velocityX < -400) {
                        if (viewPager.getImgView() != null && viewPager.getImgView().isAtRightEdge()
                                && viewPager.getImgView().getScrollDistance() <= 3) {
                            return onFlingLeft();
                        }
                    }
                }
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        });
    }

    /**
     * Default fling hooks do nothing and return false, so the event continues to the views;
     * subclasses return true to consume it.
     */
    protected boolean onFlingLeft() {
        return false;
    }

    protected boolean onFlingRight() {
        return false;
    }

    protected boolean onFlingUp() {
        return false;
    }

    protected boolean onFlingDown() {
        return false;
    }

    protected boolean onImageLongPress(MotionEvent e) {
        // A long press opens the download panel unless it is already visible; the return value is
        // not used by the gesture listener.
        if (downloadLayout != null && downloadLayout.getVisibility() != View.VISIBLE) {
            showDownloadPanel();
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every touch before the views. When it reports the event as consumed,
        // for example through a fling hook that returns true, the views do not receive it.
        if (gestureDetector != null && gestureDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    protected void finishWithNext(int enterAnim, int exitAnim) {
        try {
            // isDestroyed is set before finish, so a second call returns at once and the screen's
            // delayed tasks stop as well.
            if (isDestroyed) {
                return;
            }
            isDestroyed = true;
            Intent data = getIntent();
            if (data != null) {
                // The "next" flag goes back to the caller, whose onActivityResult moves its pager
                // forward one page.
                data.putExtra("next", true);
            }
            setResult(RESULT_OK, data);
            finish();
            overridePendingTransition(enterAnim, exitAnim);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //---------------------------------- 保存图片begin

    protected void saveImage() {
        if (currentImageBean == null) {
            return;
        }
        // The body below creates the file, obtains a Bitmap for image_url through the call chain,
        // and saves it. It then signals onNext and onCompleted on success, or onError otherwise.
        g_2.a(new g_2.a_2<Object>() {

            @Override
            public void call(n<? super Object> subscriber) {
                String url = currentImageBean.getImage_url();
                // Each save gets a new name from the current time, such as img_ followed by the
                // milliseconds and .jpg.
                String fileName = "img_" + System.currentTimeMillis() + ".jpg";
                File file = FileUtils.createImageFile(ActivityDetailPageBase_old.this, fileName);
                if (file == null) {
                    // When no file could be created, onError gets null rather than an exception,
                    // which leads to the same failure toast.
                    subscriber.onError(null);
                    return;
                }
                try {
                    Bitmap bitmap = (Bitmap) com.bumptech.glide.l.a(ActivityDetailPageBase_old.this).a(url).i()
                            .f(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                    if (bitmap != null) {
                        FileUtils.saveBitmap(ActivityDetailPageBase_old.this, bitmap, file);
                    } else {
                        subscriber.onError(null);
                        return;
                    }
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).d(c.i.c_2.e())
                .a(c.a.b.a_2.a())
                .b(new n<Object>() {
                    @Override
                    public void onCompleted() {
                        // On success, the loading view started in onStart is replaced by the
                        // content, the download panel closes and a toast confirms the save.
                        showContent();
                        hideDownloadPanel();
                        ToastUtils.show(ActivityDetailPageBase_old.this, R.string.save_success);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        showContent();
                        ToastUtils.show(ActivityDetailPageBase_old.this, R.string.fail);
                    }

                    @Override
                    public void onNext(Object o) {

                    }

                    @Override
                    public void onStart() {
                        showLoading();
                    }
                });
    }

    protected void setAsWallpaper() {
        if (currentImageBean == null) {
            return;
        }
        g_2.a(new g_2.a_2<Object>() {

            @Override
            public void call(n<? super Object> subscriber) {
                // Uses the bitmap already held by the pager's current image view instead of
                // downloading the URL again.
                currentImageBean.getImage_url();
                try {
                    Bitmap bitmap = viewPager.getImgView().getOriginalBmp();
                    if (bitmap != null) {
                        applyWallpaper(bitmap);
                    } else {
                        subscriber.onError(null);
                        return;
                    }
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).d(c.i.c_2.e())
                .a(c.a.b.a_2.a())
                .b(new n<Object>() {
                    // Nothing happens on completion here; the success message and the closing of
                    // the panel come from WallpaperReceiver once the system reports the change.
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A failure before or while setting the wallpaper removes the loading view
                        // and shows the failure toast.
                        showContent();
                        ToastUtils.show(ActivityDetailPageBase_old.this, R.string.fail);
                    }

                    @Override
                    public void onNext(Object o) {

                    }

                    @Override
                    public void onStart() {
                        showLoading();
                    }
                });
    }

    private WallpaperReceiver wallpaperReceiver;

    /**
     * Registers the receiver before setting the wallpaper so the broadcast is not missed, then
     * draws the bitmap onto a canvas of exactly screen size and installs that copy.
     */
    protected void applyWallpaper(Bitmap bitmap) throws IOException {
        // 注册广播（监听是否成功设置壁纸）
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("android.intent.action.SET_WALLPAPER");
        mFilter.addAction("android.intent.action.WALLPAPER_CHANGED");
        wallpaperReceiver = new WallpaperReceiver();
        registerReceiver(wallpaperReceiver, mFilter);
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        wallpaperManager.suggestDesiredDimensions(screenWidth, screenHeight);

        Canvas canvas = new Canvas();

        // 获取图片的宽高
        int bitWidth = bitmap.getWidth();
        int bitHeight = bitmap.getHeight();

        // 将图片缩放铺满整个屏幕大小的画布
        Rect rectSrc = new Rect(0, 0, bitWidth, bitHeight);
        // The whole bitmap is stretched to fill the screen without keeping its aspect ratio. A
        // 1080×1350 image on a 1080×1920 screen is stretched only vertically.
        RectF rectDest = new RectF(0, 0, screenWidth, screenHeight);

        Bitmap newBitmap = Bitmap.createBitmap(screenWidth, screenHeight,
                Bitmap.Config.ARGB_8888);
        canvas.setBitmap(newBitmap);
        canvas.drawBitmap(bitmap, rectSrc, rectDest, null);
        // The canvas is detached from the new bitmap before that bitmap goes to WallpaperManager.
        canvas.setBitmap(null);
        // 调用WallpaperManager中的方法设置壁纸;
        wallpaperManager.setBitmap(newBitmap);
    }

    /**
     * Reacts to the first wallpaper broadcast after applyWallpaper: it closes the download panel
     * with a success toast, then unregisters itself.
     */
    class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d(TAG, "onReceive action = " + intent.getAction());
            // The UI update runs 200 ms later on the main handler and shows the success message
            // for any received action.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showContent();
                    hideDownloadPanel();
                    ToastUtils.show(ActivityDetailPageBase_old.this, R.string.set_to_the_desktop_success);
                }
            }, 200);
            // The receiver unregisters itself and clears the field, so onDestroy does not
            // unregister it a second time.
            if (wallpaperReceiver != null) {
                // 移除监听
                unregisterReceiver(wallpaperReceiver);
                wallpaperReceiver = null;
            }
        }
    }
    //------------------------------------ 保存图片end
}
