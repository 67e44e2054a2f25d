/*
 * Shows a full-screen pager of image beans with the top and bottom bars, slide-up panels
 * (settings, share, download) and gesture handling around it, as an abstract activity whose
 * subclasses supply the presenter and may override the fling hooks. The presenter feeds pages in
 * through onDataLoaded, which fills the adapter and selects the start page. Page changes are
 * debounced through PageSelectTask, which sets currentBean and rebinds the counts, content, tags,
 * cp title and tag ad. Taps on the registered views go to onClick by view id, and most actions use
 * currentBean and go either to the presenter or to another activity. The fields barsVisible,
 * animating and barsShownBefore are shared by the bar animations and the page task, and EventBus
 * registration in onCreate is paired with unregistration in onDestroy.
 */
package com.gartelin.yitu.a_temp.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.request.target.Target;
import com.gartelin.ad.model.bid.AssetBean;
import com.gartelin.ad.model.bid.response.AdResponseModel;
import com.gartelin.statistics.StatisticsAgent;
import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.R;
import com.gartelin.yitu.bean.CpBean;
import com.gartelin.yitu.activity.ActivityCommentImg;
import com.gartelin.yitu.ui.activity.ActivityDetailPageCp;
import com.gartelin.yitu.activity.ActivitySetInfo;
import com.gartelin.yitu.activity.FeedBackActivity;
import com.gartelin.yitu.activity.WebViewActivity;
import com.gartelin.yitu.adapter.AdapterActivityDetailPageBase;
import com.gartelin.yitu.bean.GartelinUserInfoBean;
import com.gartelin.yitu.bean.MainImageBean;
import com.gartelin.yitu.bean.TagBean;
import com.gartelin.yitu.clipphoto.ClipPhotoUtil;
import com.gartelin.yitu.data.callback.DataCallback;
import com.gartelin.yitu.data.manager.CpDataManager;
import com.gartelin.yitu.event.CommentPostedEvent;
import com.gartelin.yitu.event.TagChangedEvent;
import com.gartelin.yitu.presenter.BasePresenter;
import com.gartelin.yitu.ui.activity.ActivityCommentMessage;
import com.gartelin.yitu.ui.activity.ActivityDetailPageDantuSearch;
import com.gartelin.yitu.ui.activity.ActivityDetailPageTag;
import com.gartelin.yitu.ui.activity.ActivityDetailPageZutu;
import com.gartelin.yitu.ui.activity.ActivityDetailPage_Home;
import com.gartelin.yitu.ui.activity.ActivityLogin;
import com.gartelin.yitu.ui.activity.ActivityMyCollection;
import com.gartelin.yitu.ui.activity.ActivitySearch;
import com.gartelin.yitu.ui.activity.ActivitySetting;
import com.gartelin.yitu.ui.view.DetailPageView;
import com.gartelin.yitu.util.AdLoader;
import com.gartelin.yitu.util.BitmapUtils;
import com.gartelin.yitu.util.ClickUtil;
import com.gartelin.yitu.util.DensityUtil;
import com.gartelin.yitu.util.ImageLoader;
import com.gartelin.yitu.util.LogUtil;
import com.gartelin.yitu.util.StatusBarUtil;
import com.gartelin.yitu.util.TagLayoutHelper;
import com.gartelin.yitu.util.ToastUtils;
import com.gartelin.yitu.util.UserManager;
import com.gartelin.yitu.view.BgImageView;
import com.gartelin.yitu.view.ViewPagerTransformer;
import com.gartelin.yitu.view.ZoomImageViewPager;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements DetailPageView so the presenter can drive the screen through the show/hide, bind and
 * data methods below. The page-change and click listeners are this activity itself, so one onClick
 * switch serves every registered view.
 */
public abstract class ActivityDetailPageBase extends ActivityBase implements ViewPager.OnPageChangeListener, View.OnClickListener,
        DetailPageView {
    /**
     * One shared instance, so onPageSelected can cancel a pending run with removeCallbacks before
     * it posts the task again.
     */
    private PageSelectTask pageSelectTask = new PageSelectTask();
    /**
     * Tag for LogUtil output. It is protected and non-final, so subclasses can give their own tag.
     */
    protected String logTag = "ADetailPageBase";
    /**
     * Request codes for startActivityForResult. onActivityResult below does not switch on them; it
     * only looks for the "next" extra in the result.
     */
    public static final int REQUEST_COMMENT_MESSAGE = 102;
    public static final int REQUEST_DETAIL = 103;
    public static final int REQUEST_COLUMNS = 104;

    public static final int TYPE_DANTU = 1;

    /**
     * Pager of the detail pages. It also exposes the zoomable image view that the fling checks and
     * getCurrentBitmap use.
     */
    protected ZoomImageViewPager viewPager;

    // 底部栏+组图列表
    protected RelativeLayout bottomLayout;

    protected RelativeLayout zutuPart;//组图view
    protected RelativeLayout zutuContainer;
    protected HorizontalScrollView zutuScroll;

    protected TextView bottomCommentTitle;
    protected TextView bottomShareTitle;
    protected TextView bottomCollectTitle;
    protected View bottomCollect;
    protected TextView bottomLikeTitle;
    protected View bottomLike;

    protected int selectType;

    // 设置界面
    protected View settingLayout;
    protected View settingContent;
    protected View settingClose;
    /**
     * Height of the settings panel in pixels. It is both the distance the panel slides and the
     * screen height that is cropped from the image for the blurred backdrop.
     */
    protected int settingHeight;
    protected BgImageView settingBlurBg;
    protected ImageView avatarImage;
    protected TextView nameText;
    protected TextView descriptionText;

    // 下载图片
    protected View downloadLayout;
    protected View downloadContent;
    protected View downloadBg;
    /**
     * Slide distance of the download panel, fixed at 150dp converted to pixels in initViews.
     */
    protected int downloadHeight;

    /**
     * Index of the selected page. onPageSelected sets it at once, but PageSelectTask only reads it
     * 300 ms later.
     */
    public int currentIndex;

    /**
     * Created once in onCreate by the subclass through createPresenter. It receives the like,
     * collect, share, save and load requests.
     */
    protected BasePresenter presenter;

    /**
     * Taken from the presenter when it has one, otherwise created locally. The follow and unfollow
     * calls and checkCpCollected use it.
     */
    protected CpDataManager cpDataManager;

    // 顶部栏
    protected TextView cpTitle;
    /**
     * Filled by hasAnchorOpenId from the click URL of the current page. It can be left null when
     * that URL has no such parameter.
     */
    public String anchorOpenId;
    public LinearLayout linkZutuLayout;

    public TextView linkZutuText;

    /**
     * Response from the most recent tag-ad load. The ad_tag click uses it to report the ad click.
     */
    private AdResponseModel adModel;

    protected AdapterActivityDetailPageBase adapter;
    /**
     * Read through isBusy together with animating. onDataLoaded clears it when a batch arrives.
     */
    protected boolean loadingData;
    /**
     * Bean of the page being shown. It stays null until the first load sets it or PageSelectTask
     * runs, so many handlers check it before use.
     */
    protected MainImageBean currentBean;
    /**
     * Page to open on the first load. onDataLoaded clamps it into the list range before using it.
     */
    protected int initialIndex;
    protected int screenWidth;
    protected int screenHeight;

    protected ImageView bottomBackButton;
    protected TextView messageView;

    protected ScrollView dantuPart;//单图view
    protected TextView contentText;
    protected TextView titleText;
    protected TextView linkText;
    protected LinearLayout linkLayout;
    protected TextView zutuTitle;

    private int zutuPreviewWidth;
    private int zutuPreviewHeight;
    /**
     * Horizontal step between preview thumbnails: preview width plus 12dp. Thumbnail i is placed
     * at i times this value.
     */
    private int zutuItemStride;//组图的几个图片，图片大小以及间隔
    private int zutuPadding;

    protected RelativeLayout tagContainer;
    protected HorizontalScrollView tagScroll;
    protected TextView adTagText;

    private View shareLayout;
    private View shareContent;
    private BgImageView shareBg;
    /**
     * Measured height of the inflated share content. It sizes the blurred background and is the
     * slide distance of the share panel.
     */
    private int shareHeight;

    private ProgressDialog loadingDialog;

    private View bottomBar;

    protected TextView selectTypeView;
    protected View topLayout;

    /**
     * True until the first non-empty batch is shown. While it is true, onDataLoaded clamps
     * initialIndex and jumps to it; resetPage sets it back.
     */
    protected boolean firstLoad = true;
    protected Handler handler = new Handler();
    protected boolean pageVisible = true;
    /**
     * Whether the bars count as shown. The show and hide animations set it when they end, and
     * bindZutuContent forces it back to true.
     */
    public boolean barsVisible = true;
    /**
     * Remembers whether the bars were visible when an ad or placeholder page hid them, so that
     * PageSelectTask can bring them back on the next normal page.
     */
    protected boolean barsShownBefore = false;
    /**
     * Set while a bar animation runs, from the call to the animation's end. The show and hide
     * methods return at once while it is set, so two bar animations never overlap.
     */
    protected boolean animating = false;
    public boolean hasAnchor = false;
    protected boolean fromCp = false;
    protected String cpId = "";
    /**
     * Time of the last first back press on the home page, compared against
     * SystemClock.uptimeMillis for the 1500 ms double-press exit.
     */
    protected double lastBackTime;

    /**
     * Uptime at which the current page started to be counted. PageSelectTask sends the difference
     * as the stay duration of the page it leaves.
     */
    private long lastPageTime = 0;

    /**
     * Runs 300 ms after the last page change. It first reports the stay on the previous page, then
     * loads the new bean and sets up the screen by page type: ads and placeholders only change the
     * bars, while other pages get their counts, content, tags and tag ad bound.
     */
    class PageSelectTask implements Runnable {
        @Override
        public void run() {
            // The task is posted with a delay, so the activity may already be gone when it runs.
            if (isDestroyed()) {
                return;
            }
            // Matches the runtime subclass name to a statistics source value. Other subclasses
            // leave from null, and it is sent that way.
            String classNmae = getClass().getSimpleName();
            String from = null;
            if (classNmae.equals(ActivityDetailPage_Home.class.getSimpleName())) {
                from = "1";
            } else if (classNmae.equals(ActivityDetailPageCp.class.getSimpleName())) {
                from = "4";
            } else if (classNmae.equals(ActivityDetailPageTag.class.getSimpleName())) {
                from = "2";
            } else if (classNmae.equals(ActivityDetailPageZutu.class.getSimpleName())) {
                from = "3";
            }

            // currentBean still holds the page being left at this point, so the duration is sent
            // for that page before the field is replaced below.
            if (currentBean != null) {
                StatisticsAgent.getInstance(ActivityDetailPageBase.this).setAction(2, "2", null).setFrom(from, null).setImageInfo(currentBean.getImage_id(), null, null, null,
                        currentBean.getId(), currentBean.getTrace_id()).setDuration(SystemClock.uptimeMillis() - lastPageTime).send();
            }
            lastPageTime = SystemClock.uptimeMillis();

            // Reads the list at currentIndex as it is when the task runs. After several quick
            // swipes, only the last page is bound.
            currentBean = (MainImageBean) adapter.getImages().get(currentIndex);
            if (currentBean != null) {
                // Type 4 hides both bars with animation and reports the ad as shown.
                // barsShownBefore keeps the earlier state so it can be restored later.
                if (currentBean.getType() == 4) {//ad广告图片
                    barsShownBefore = barsVisible;
                    hideStatusBar();
                    AdLoader.reportShow(ActivityDetailPageBase.this, currentBean.getAdBean());
                } else if (currentBean.getType() == 5) {//占位图
                    barsShownBefore = barsVisible;
                    if (!barsVisible) {
                        restoreTopLayout();
                    } else {
                        hideBottomLayout();
                    }
                } else {
                    // Marks the adapter position before asking for the current holder, so the
                    // holder matches this page. Its image view becomes the pager's zoom target.
                    adapter.setCurrentPosition(currentIndex);//用于标记选中
                    AdapterActivityDetailPageBase.PageHolder currentHolder = adapter.getCurrentHolder();
                    if (currentHolder != null) {
                        viewPager.setZoomImageView(currentHolder.imageView);
                    }

                    // Refreshes the four bottom-bar counters from the new bean. Each bind method
                    // hides its label when the count is zero or below.
                    bindLikeState(currentBean);
                    bindCollectState(currentBean);
                    bindShareState(currentBean);
                    bindCommentState(currentBean);

                    // Type 2 pages show the zutu preview strip. Every other type shows the dantu
                    // text block and may load a tag ad.
                    if (currentBean.getType() == 2) {
                        bindZutuContent();
                        adTagText.setVisibility(View.GONE);
                    } else {
                        bindDantuContent();//绑定内容，
                        adTagText.setVisibility(View.GONE);
                        // The click listener is set now, while the label stays hidden until an ad
                        // actually loads. On failure the label stays hidden.
                        adTagText.setOnClickListener(ActivityDetailPageBase.this);

                        AdLoader adLoader = new AdLoader(ActivityDetailPageBase.this, 2);
                        String n = "";
                        // Builds a comma-joined tag list with no trailing comma, for example
                        // "a,b,c"; a page without tags sends none.
                        for (int i = 0; currentBean.getTag_info() != null && i < currentBean.getTag_info().size(); i++) {
                            TagBean tagBean = currentBean.getTag_info().get(i);
                            n += tagBean.getTag_name();
                            if (i != currentBean.getTag_info().size() - 1) {
                                n += ",";
                            }
                        }

                        // Asks for an ad that matches the bean's type_name and its joined tags.
                        // The callback keeps the response in adModel, so a later tap on the label
                        // can report the click.
                        adLoader.loadTagAd(currentBean.type_name, n, new AdLoader.AdCallback() {
                            @Override
                            public void onAdFailed() {

                            }

                            @Override
                            public void onAdLoaded(int typeCode, View view, AdResponseModel adResponseModel) {
                                try {
                                    adModel = adResponseModel;
                                    // Reads the first asset text through a chain of first
                                    // elements. A null or empty link anywhere throws, and the
                                    // catch hides the label.
                                    String title = ((AssetBean) adResponseModel.seatbid.get(0).bids.get(0).nativeX.assets.get(0)).Text.value;
                                    adTagText.setText(title);
                                    adTagText.setVisibility(View.VISIBLE);
                                    AdLoader.reportShow(ActivityDetailPageBase.this, adResponseModel);
                                } catch (Exception e) {
                                    adTagText.setVisibility(View.GONE);
                                    LogUtil.d(logTag, "标签广告返回值解析失败");
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    bindCpTitle();
                    bindTags();
                    // Sends a view event for the new page. The third value records whether the
                    // bars were showing.
                    StatisticsAgent.getInstance(ActivityDetailPageBase.this).setAction(1, "2", barsVisible ? "1" : "-1").setFrom(from, null).setImageInfo(currentBean.getImage_id(), null, null, null,
                            currentBean.getId(), currentBean.getTrace_id()).send();
                    // If the bars were showing before an ad or placeholder page and are hidden
                    // now, they are animated back. If they are hidden but the top bar is still
                    // visible, as after a placeholder restored it, fullscreen is turned on again
                    // and the top bar is hidden without animation.
                    if (barsShownBefore && !barsVisible) {
                        showStatusBar();
                        barsShownBefore = false;
                    } else if (!barsVisible && topLayout.getVisibility() == View.VISIBLE) {
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                        getWindow().setAttributes(lp);
                        topLayout.setAlpha(0);
                        topLayout.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Called once from onCreate, after initViews, so the presenter may already use the views. It
     * must not return null, because its getCpDataManager is called right away.
     */
    protected abstract BasePresenter createPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout is set, then initViews looks up the views, then the
        // presenter is created and can reach them, then the gesture detector is set up. The
        // EventBus subscription comes last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        StatusBarUtil.setTranslucent(this);
        initViews();

        presenter = createPresenter();
        cpDataManager = presenter.getCpDataManager();
        if (cpDataManager == null) {
            cpDataManager = new CpDataManager();
        }
        initGestureDetector();

        // Pairs with the unregister in onDestroy. Without it, onCpStateChanged and onCommentPosted
        // would never run.
        EventBus.getDefault().register(this);
    }


    /**
     * Looks up and wires every view once: it caches the screen size and dimension values, inflates
     * the share buttons for the language, sizes the share background, and attaches the adapter and
     * the page listener.
     */
    private void initViews() {
        Point size = DensityUtil.getScreenSize(this);
        screenWidth = size.x;
        screenHeight = size.y;

        viewPager = (ZoomImageViewPager) findViewById(R.id.vp_main);
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setOnClickListener(this);
        // The parallax transformer moves the child with id iv_main_big_image inside each page.
        viewPager.setPageTransformer(true, new ViewPagerTransformer.ParallaxTransformer(R.id.iv_main_big_image));//动画

        settingLayout = findViewById(R.id.rl_setting_layout);
        settingLayout.setOnClickListener(this);
        settingContent = settingLayout.findViewById(R.id.rl_content);
        settingBlurBg = (BgImageView) settingLayout.findViewById(R.id.blurbgview);
        settingClose = settingLayout.findViewById(R.id.iv_setting_close);
        settingClose.setOnClickListener(this);
        settingHeight = getResources().getDimensionPixelSize(R.dimen.detailpage_settinglayout_bg_h);

        messageView = (TextView) settingContent.findViewById(R.id.message);//消息
        messageView.setOnClickListener(this);
        settingContent.findViewById(R.id.follows).setOnClickListener(this);//关注
        settingContent.findViewById(R.id.mycollection).setOnClickListener(this);//收藏
        settingContent.findViewById(R.id.search).setOnClickListener(this);//搜索
        settingContent.findViewById(R.id.feedback).setOnClickListener(this);//反馈
        settingContent.findViewById(R.id.setting).setOnClickListener(this);//设置
        // 右上角头像(登陆相关)
        avatarImage = (ImageView) settingContent.findViewById(R.id.iv_avatar);
        avatarImage.setOnClickListener(this);
        nameText = (TextView) settingContent.findViewById(R.id.tv_name);
        nameText.setOnClickListener(this);
        descriptionText = (TextView) settingContent.findViewById(R.id.tv_description);
        descriptionText.setOnClickListener(this);

        // 底部分享布局
        shareLayout = findViewById(R.id.rl_bottomshare_layout);
        shareLayout.setOnClickListener(this);
        // Only one of the two ViewStubs is inflated, so only that set of share button ids gets
        // this listener. The other set never reaches onClick.
        if (GarteLinYiTuApp.isChineseLanguage()) {
            shareContent = ((ViewStub) shareLayout.findViewById(R.id.content_zh)).inflate();
            // 微信,微信朋友圈,QQ,QQ空间,新浪
            shareContent.findViewById(R.id.share_weixin_circle).setOnClickListener(this);
            shareContent.findViewById(R.id.share_weixin).setOnClickListener(this);
            shareContent.findViewById(R.id.share_qq).setOnClickListener(this);
            shareContent.findViewById(R.id.share_sina).setOnClickListener(this);
            shareContent.findViewById(R.id.share_qqzone).setOnClickListener(this);
        } else {
            shareContent = ((ViewStub) shareLayout.findViewById(R.id.content_en)).inflate();
            // facebook, Twitter, Pinterest, Tumblr, Instagram
            shareContent.findViewById(R.id.share_facebook).setOnClickListener(this);
            shareContent.findViewById(R.id.share_twitter).setOnClickListener(this);
            shareContent.findViewById(R.id.share_pinterest).setOnClickListener(this);
            shareContent.findViewById(R.id.share_tumblr).setOnClickListener(this);
            shareContent.findViewById(R.id.share_instagram).setOnClickListener(this);
        }
        // shareHeight is read from the measured height just below, so this measuring step has to
        // run first.
        ClickUtil.measureView(shareContent);
        shareBg = (BgImageView) shareLayout.findViewById(R.id.blurbgview);
        shareLayout.findViewById(R.id.cancel).setOnClickListener(this);
        shareHeight = shareContent.getMeasuredHeight();
        // Gives the blurred background exactly the content height. It then covers only the area
        // the share buttons slide into.
        ViewGroup.LayoutParams container = shareBg.getLayoutParams();
        if (container == null) {
            container = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, shareHeight);
        } else {
            container.height = shareHeight;
        }
        shareBg.setLayoutParams(container);

        // 底部处理图片布局
        downloadLayout = findViewById(R.id.download_img_layout);
        downloadLayout.setOnClickListener(this);
        downloadContent = downloadLayout.findViewById(R.id.rl_content);
        downloadBg = downloadLayout.findViewById(R.id.bgview);
        downloadHeight = DensityUtil.dip2px(this, 150);
        downloadContent.findViewById(R.id.cancel).setOnClickListener(this);
        downloadContent.findViewById(R.id.set_wallpaper).setOnClickListener(this);
        downloadContent.findViewById(R.id.save_img).setOnClickListener(this);

        bottomLayout = (RelativeLayout) findViewById(R.id.rl_main_bottom);
        selectTypeView = (TextView) findViewById(R.id.tv_selectType);
        selectTypeView.setOnClickListener(this);
        dantuPart = (ScrollView) findViewById(R.id.rl_dantu_part);
        contentText = (TextView) dantuPart.findViewById(R.id.tv_description);
        titleText = (TextView) dantuPart.findViewById(R.id.title);
        linkText = (TextView) dantuPart.findViewById(R.id.tv_link);
        linkLayout = (LinearLayout) dantuPart.findViewById(R.id.ll_link);
        // Starts hidden. bindDantuContent shows it and adds its listener only when the bean has a
        // click URL.
        linkLayout.setVisibility(View.GONE);

        zutuPart = (RelativeLayout) findViewById(R.id.rl_zutu_part);
        zutuContainer = (RelativeLayout) zutuPart.findViewById(R.id.rl_zutu_container);
        zutuScroll = (HorizontalScrollView) zutuPart.findViewById(R.id.hsv_zutu_container);
        zutuTitle = (TextView) zutuPart.findViewById(R.id.title);
        linkZutuLayout = (LinearLayout) zutuPart.findViewById(R.id.ll_link_zutu);
        linkZutuLayout.setOnClickListener(this);
        linkZutuText = (TextView) zutuPart.findViewById(R.id.tv_link_zutu);
        zutuPadding = DensityUtil.dip2px(this, 1);
        zutuPreviewWidth = getResources().getDimensionPixelSize(R.dimen.main_activity_zutu_preview_width);
        zutuPreviewHeight = getResources().getDimensionPixelSize(R.dimen.main_activity_zutu_preview_height);
        // Example: with a 100px preview and 12dp equal to 36px, the stride is 136px, so the third
        // thumbnail (index 2) sits at a left margin of 272px.
        zutuItemStride = zutuPreviewWidth + DensityUtil.dip2px(this, 12);

        cpTitle = (TextView) findViewById(R.id.cp_title);
        cpTitle.setOnClickListener(this);

        tagContainer = (RelativeLayout) findViewById(R.id.rl_tagcontainer);
        tagScroll = (HorizontalScrollView) findViewById(R.id.hsv_tagcontainer);
        adTagText = (TextView) findViewById(R.id.ad_tag);
        // LinkMovementMethod lets links inside the content text take taps. The transparent
        // highlight stops the tap from leaving a colored block.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        contentText.setHighlightColor(getResources().getColor(android.R.color.transparent));

        bottomBar = findViewById(R.id.bottom_bar);
        bottomBackButton = (ImageView) bottomLayout.findViewById(R.id.bottom_back);
        bottomBackButton.setOnClickListener(this);

        bottomLike = findViewById(R.id.bottom_like);
        bottomLikeTitle = (TextView) bottomLike.findViewById(R.id.bottom_like_title);
        bottomLike.setOnClickListener(this);
        bottomCollect = findViewById(R.id.bottom_collect);
        bottomCollectTitle = (TextView) bottomCollect.findViewById(R.id.bottom_collect_title);
        bottomCollect.setOnClickListener(this);
        View bottomComment = findViewById(R.id.bottom_comment);
        bottomCommentTitle = (TextView) bottomComment.findViewById(R.id.bottom_comment_title);
        bottomComment.setOnClickListener(this);
        View bottomShare = findViewById(R.id.bottom_share);
        bottomShareTitle = (TextView) bottomShare.findViewById(R.id.bottom_share_title);
        bottomShare.setOnClickListener(this);
        topLayout = findViewById(R.id.rl_main_top);

        View loadingView = findViewById(R.id.layout_loading);
        loadingView.setOnClickListener(this);
        View netErrorView = findViewById(R.id.layout_net_error);
        netErrorView.setOnClickListener(this);
        // Passes the loading, network-error and no-content views to the base class for its state
        // handling. Taps on the first two are handled in onClick.
        setStateViews(loadingView, netErrorView, null, findViewById(R.id.layout_no_content));

        // Attached before the page listener, so the first selection callback already has an
        // adapter to read.
        adapter = new AdapterActivityDetailPageBase(this);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);

        // Asks the whole view tree for one more layout pass 400 ms after setup.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                contentText.getRootView().requestLayout();
            }
        }, 400);
    }

    @Override
    public void onClick(View v) {
        // The fast-click guard applies to every id in the switch, including the share buttons and
        // the panel backdrops.
        if (ClickUtil.isFastClick()) {
            return;//防快速点击
        }
        switch (v.getId()) {
            case R.id.bottom_back:
                onBackClicked();
                break;
            case R.id.bottom_share:
                // Share opens only for a bound page, and not again while the panel is already
                // showing.
                if (currentBean == null || shareLayout.getVisibility() == View.VISIBLE) {
                    return;
                }
                showShareLayout();
                break;
            case R.id.bottom_collect:
                presenter.collect(currentBean, v);
                break;
            case R.id.bottom_like:
                presenter.like(currentBean, v);
                break;
            case R.id.bottom_comment:
                openComment(v);
                break;
            // Tapping the dimmed backdrop or the close icon both close the settings panel.
            case R.id.rl_setting_layout:
            case R.id.iv_setting_close:
                hideSettingLayout();
                break;
            case R.id.message: // 打开消息界面
                // Each entry from the settings panel opens its screen and then, 300 ms later,
                // closes the panel without animation. The activity then no longer shows it when it
                // comes back.
                startActivityForResult(new Intent(this, ActivityCommentMessage.class), REQUEST_COMMENT_MESSAGE);
                overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetSettingLayout();
                    }
                }, 300);
                StatisticsAgent.getInstance(this).setAction(47, "2", null).send();
                break;
            case R.id.follows: // 关注
                Intent intent = new Intent(this, ActivityMyFollow.class);
                startActivityForResult(intent, REQUEST_COLUMNS);
                overridePendingTransition(R.anim.activity_in_bottom2top, R.anim.activity_retain);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetSettingLayout();
                    }
                }, 300);
                StatisticsAgent.getInstance(this).setAction(47, "3", null).send();
                break;
            // The avatar, name and description areas all open login when no user info exists, and
            // profile editing otherwise. One statistics event is sent either way.
            case R.id.tv_description:
            case R.id.iv_avatar:
            case R.id.tv_name:
                UserManager userManager = UserManager.getInstance();
                if (userManager.getUserInfo() == null) {//未登录
                    Intent loginIntent = new Intent(this, ActivityLogin.class);
                    startActivity(loginIntent);
                    overridePendingTransition(R.anim.activity_in_bottom2top, R.anim.activity_retain);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resetSettingLayout();
                        }
                    }, 300);
                } else {
                    Intent startPersonal = new Intent(this, ActivitySetInfo.class);
                    startActivity(startPersonal);
                    overridePendingTransition(R.anim.activity_in_bottom2top, R.anim.activity_retain);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resetSettingLayout();
                        }
                    }, 300);
                }
                StatisticsAgent.getInstance(this).setAction(47, "1", null).send();
                break;
            case R.id.mycollection:// 打开我的收藏
                Intent collectionIntent = new Intent(this, ActivityMyCollection.class);
                startActivity(collectionIntent);
                overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);
                StatisticsAgent.getInstance(this).setAction(47, "4", null).send();
                handler.postDelayed(new Runnable() {//跳进界面之后后恢复,以防切出后再次回来时,界面停留在打开侧滑界面的状态
                    @Override
                    public void run() {
                        resetSettingLayout();
                    }
                }, 300);
                break;
            case R.id.search:// 搜索
                Intent searchIntent = new Intent(this, ActivitySearch.class);
                startActivity(searchIntent);
                overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetSettingLayout();
                    }
                }, 300);
                StatisticsAgent.getInstance(this).setAction(47, "5", null).send();
                break;
            case R.id.feedback:// 反馈
                StatisticsAgent.getInstance(this).setAction(47, "6", null).send();
                startActivity(new Intent(this, FeedBackActivity.class));
                overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetSettingLayout();
                    }
                }, 300);
                break;
            case R.id.setting:// 设置
                Intent settingIntent = new Intent(this, ActivitySetting.class);
                startActivity(settingIntent);
                overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetSettingLayout();
                    }
                }, 300);
                StatisticsAgent.getInstance(this).setAction(47, "7", null).send();
                break;
            // Tapping the loading overlay only hides it; the loading itself goes on.
            case R.id.layout_loading:
                v.setVisibility(View.GONE);
                break;
            // Retries the load from the network-error view. The loading state is shown first.
            case R.id.layout_net_error:
                showLoading();
                presenter.loadData();
                break;
            case R.id.iv_main_big_image:
                onImageClick(v);
                break;
            // Each share button passes its platform to the presenter and logs its own statistics
            // value. currentBean is non-null here, because the share panel opens only when it is
            // set.
            case R.id.share_weixin_circle:
                presenter.share(this, currentBean, SHARE_MEDIA.WEIXIN_CIRCLE);
                StatisticsAgent.getInstance(this).setAction(4, "3", "3").setImageInfo(currentBean.getImage_id(), null, null, null,
                        currentBean.getId(), currentBean.getTrace_id()).send();
                break;
            case R.id.share_weixin:
                presenter.share(this, currentBean, SHARE_MEDIA.WEIXIN);
                StatisticsAgent.getInstance(this).setAction(4, "1", "3").setImageInfo(currentBean.getImage_id(), null, null, null,
                        currentBean.getId(), currentBean.getTrace_id()).send();
                break;
            case R.id.share_qq:
                presenter.share(this, currentBean, SHARE_MEDIA.QQ);
                StatisticsAgent.getInstance(this).setAction(4, "5", "3").setImageInfo(currentBean.getImage_id(), null, null, null,
                        currentBean.getId(), currentBean.getTrace_id()).send();
                break;
            case R.id.share_sina:
                presenter.share(this, currentBean, SHARE_MEDIA.SINA);
                StatisticsAgent.getInstance(this).setAction(4, "4", "3").setImageInfo(currentBean.getImage_id(), null, null, null,
                        currentBean.getId(), currentBean.getTrace_id()).send();
                break;
            case R.id.share_qqzone:
                presenter.share(this, currentBean, SHARE_MEDIA.QZONE);
                StatisticsAgent.getInstance(this).setAction(4, "6", "3").setImageInfo(currentBean.getImage_id(), null, null, null,
                        currentBean.getId(), currentBean.getTrace_id()).send();
                break;

            case R.id.share_pinterest:
                presenter.share(this, currentBean, SHARE_MEDIA.PINTEREST);
                StatisticsAgent.getInstance(this).setAction(4, "10", "3").setImageInfo(currentBean.getImage_id(), null, null, null,
                        currentBean.getId(), currentBean.getTrace_id()).send();
                break;
            case R.id.share_instagram:
                presenter.share(this, currentBean, SHARE_MEDIA.INSTAGRAM);
                StatisticsAgent.getInstance(this).setAction(4, "9", "3").setImageInfo(currentBean.getImage_id(), null, null, null,
                        currentBean.getId(), currentBean.getTrace_id()).send();
                break;
            case R.id.share_twitter:
                presenter.share(this, currentBean, SHARE_MEDIA.TWITTER);
                StatisticsAgent.getInstance(this).setAction(4, "8", "3").setImageInfo(currentBean.getImage_id(), null, null, null,
                        currentBean.getId(), currentBean.getTrace_id()).send();
                break;

            case R.id.share_facebook:
                presenter.share(this, currentBean, SHARE_MEDIA.FACEBOOK);
                StatisticsAgent.getInstance(this).setAction(4, "7", "3").setImageInfo(currentBean.getImage_id(), null, null, null,
                        currentBean.getId(), currentBean.getTrace_id()).send();

                break;
            // Save and wallpaper act on the current page. The wallpaper call also passes the
            // screen size.
            case R.id.save_img:
                presenter.saveImage(currentBean);
                StatisticsAgent.getInstance(this).setAction(52, "0", null).send();
                break;
            case R.id.set_wallpaper:
                presenter.setWallpaper(currentBean, screenWidth, screenHeight);//设置壁纸
                StatisticsAgent.getInstance(this).setAction(17, "", "2").send();
                break;
            // cancel is the id of the button in both the share panel and the download panel, so
            // both panels are checked. Only the visible one is hidden.
            case R.id.cancel:
                if (shareLayout.getVisibility() == View.VISIBLE) {
                    hideShareLayout();
                }
                if (downloadLayout.getVisibility() == View.VISIBLE) {
                    hideDownloadLayout();
                }
                break;
            case R.id.download_img_layout:
                if (shareLayout.getVisibility() == View.VISIBLE) {
                    hideShareLayout();
                }
                if (downloadLayout.getVisibility() == View.VISIBLE) {
                    hideDownloadLayout();
                }
                break;
            case R.id.rl_bottomshare_layout:
                if (shareLayout.getVisibility() == View.VISIBLE) {
                    hideShareLayout();
                }
                if (downloadLayout.getVisibility() == View.VISIBLE) {
                    hideDownloadLayout();
                }
                break;
            // The dantu link and the zutu link both open the bean's url_click in the web view
            // activity. The dantu link takes taps only when that URL is non-empty.
            case R.id.ll_link:
            case R.id.ll_link_zutu:
                Intent webViewIntent = new Intent(this, WebViewActivity.class);
                String url = currentBean.getUrl_click();
                webViewIntent.putExtra("url", url);
                startActivity(webViewIntent);
                overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);
                StatisticsAgent.getInstance(this).setAction(7, currentBean.getCp_id(), null).setImageInfo(currentBean.getImage_id(), null,
                        null, null, currentBean.getId(), currentBean.getTrace_id()).send();
                break;
            // tv_tag is the id that bindTags gives each tag label. The TagBean is stored as the
            // view tag.
            case R.id.tv_tag: {
                openTag(v);
                break;
            }
            case R.id.cp_title: {
                if (currentBean != null) {
                    onCpTitleClick();
                }
                break;
            }
            case R.id.tv_selectType: {
                Intent columnsIntent = new Intent(this, ActivityColumns.class);
                startActivityForResult(columnsIntent, REQUEST_COLUMNS);

                overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);
                StatisticsAgent.getInstance(this).setAction(64, "1", null).send();
                break;
            }
            // iv_zutu_preview thumbnails carry their index under that same key. The index becomes
            // the start page in the zutu screen.
            case R.id.iv_zutu_preview: {
                openZutuPreview(v);
                break;
            }
            // Reports a click on the last loaded tag ad. Errors are only logged, so a bad response
            // cannot crash the handler.
            case R.id.ad_tag:
                try {
                    if (adModel != null) {
                        AdLoader.onAdClick(this, adModel);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * On a non-type-2 page, a tap toggles the bars and sends a hide or show event. On a type-2
     * page, it opens the zutu screen at page 0 for the bean's id.
     */
    protected void onImageClick(View v) {
        if (currentBean != null) {
            if (currentBean.getType() != 2) {
                if (barsVisible) {//中间全屏点击，就会把图片导航隐藏掉
                    hideStatusBar();
                    StatisticsAgent.getInstance(this).setAction(8, "1", null).setImageInfo(currentBean.getImage_id(), null,
                            null, null, currentBean.getId(), currentBean.getTrace_id()).send();
                } else {
                    showStatusBar();
                    StatisticsAgent.getInstance(this).setAction(21, "1", null).setImageInfo(currentBean.getImage_id(), null,
                            null, null, currentBean.getId(), currentBean.getTrace_id()).send();
                }
            } else {//组图，点击打开组图页面
                Intent zutuIntent = new Intent(this, ActivityDetailPageZutu.class);
                zutuIntent.putExtra("initIndex", 0);
                zutuIntent.putExtra("from_cp", fromCp);
                if (fromCp) {
                    zutuIntent.putExtra("cpid", cpId);//关注功能相关
                }
                zutuIntent.putExtra("channel_id", currentBean.getId());
                // noAD is true only when a next item exists and is type 4. Example: at index 3 of
                // 5 items with item 4 of type 4 it is true; on the last item it is false.
                zutuIntent.putExtra("noAD", adapter.getImages().size() > currentIndex + 1
                        ? adapter.getImages().get(currentIndex + 1).getType() ==
                        4 : false);
                startActivityForResult(zutuIntent, REQUEST_DETAIL);
                overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);
                StatisticsAgent.getInstance(this).setAction(19, currentBean.getId(), null).setImageInfo(currentBean.getImage_id(), null,
                        null, null, currentBean.getId(), currentBean.getTrace_id()).send();
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Callback for when a new page is selected.
     *
     * @param position Position index of the new selected page.
     */
    @Override
    public void onPageSelected(int position) {
        // Debounces selection: swiping from 2 to 3 to 4 within 300 ms cancels the earlier runs, so
        // PageSelectTask runs once with currentIndex 4. The presenter is still told about every
        // position at once.
        currentIndex = position;
        handler.removeCallbacks(pageSelectTask);
        handler.postDelayed(pageSelectTask, 300);
        presenter.onPageSelected(position);
    }

    /**
     * Called when the scroll state changes. Useful for discovering when the user
     * begins dragging, when the pager is automatically settling to the current page,
     * or when it is fully stopped/idle.
     *
     * @param state The new scroll state.
     * @see ViewPager#SCROLL_STATE_IDLE
     * @see ViewPager#SCROLL_STATE_DRAGGING
     * @see ViewPager#SCROLL_STATE_SETTLING
     */
    @Override
    public void onPageScrollStateChanged(int state) {    }


    @Override
    public void showStatusBar() {
        // Ignored while any bar animation runs, so a second tap during the 250 ms is dropped
        // instead of starting a competing animation.
        if (animating) return;
        animating = true;
        bottomLayout.setVisibility(View.VISIBLE);
        // The bottom bar starts pushed down by its own height and slides up to zero while its
        // alpha goes from 0 to 1.
        final int tranlateY = bottomLayout.getHeight();
        LogUtil.d(logTag, "showStatusBar tranlateY = " + tranlateY);

        final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(250);
        // The top bar is animated only if it was hidden. If a placeholder page already restored
        // it, it stays where it is and only the bottom bar moves.
        final boolean needShowTop = topLayout.getVisibility() != View.VISIBLE;
        if (needShowTop) {
            topLayout.setVisibility(View.VISIBLE);
        }
        final int topTranslateY = topLayout.getHeight();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Example at fraction 0.4: bottom alpha is 0.4 and it sits 0.6 of its height below
                // its place; the top bar sits 0.6 of its height above.
                float progress = animation.getAnimatedFraction();
                float remaining = (1.0f - progress);
                bottomLayout.setAlpha(progress);
                bottomLayout.setTranslationY(tranlateY * remaining);

                if (needShowTop) {
                    topLayout.setAlpha(progress);
                    topLayout.setTranslationY(-topTranslateY * remaining);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Fullscreen is cleared as the animation starts, so the status bar comes back
                // together with the top bar.
                if (needShowTop) {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().setAttributes(lp);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                topLayout.setVisibility(View.VISIBLE);
                animating = false;
                barsVisible = true;
            }
        });
        // The start is posted. animating is already true before the animation really begins, so a
        // call in between stops at the guard.
        handler.post(new Runnable() {
            @Override
            public void run() {
                animator.start();
            }
        });
    }

    @Override
    public void hideStatusBar() {
        if (animating) return;
        animating = true;

        final int topTranslateY = topLayout.getHeight();
        final int tranlateY = bottomLayout.getHeight();
        final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = animation.getAnimatedFraction();
                float remaining = 1.0f - progress;
                bottomLayout.setAlpha(remaining);
                bottomLayout.setTranslationY(tranlateY * progress);

                topLayout.setAlpha(remaining);
                topLayout.setTranslationY(-topTranslateY * progress);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Fullscreen is turned on at the start, so the status bar goes while the bars
                // slide away.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(lp);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                bottomLayout.setVisibility(View.INVISIBLE);
                topLayout.setVisibility(View.INVISIBLE);
                animating = false;
                barsVisible = false;
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                animator.start();
            }
        });
    }

    /**
     * Slides away only the bottom bar, for placeholder pages, and leaves the top bar in place.
     */
    private void hideBottomLayout() {
        if (animating) return;
        animating = true;
        int topTranslateY = topLayout.getHeight();
        final int tranlateY = bottomLayout.getHeight();
        final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = animation.getAnimatedFraction();
                bottomLayout.setAlpha(1 - progress);
                bottomLayout.setTranslationY(tranlateY * progress);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                bottomLayout.setVisibility(View.INVISIBLE);
                animating = false;
                // barsVisible becomes false even though the top bar still shows. PageSelectTask
                // later checks for exactly this state and hides the top bar without animation.
                barsVisible = false;
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                animator.start();
            }
        });
    }

    //退出全屏并恢复顶部栏
    private void restoreTopLayout() {
        // Puts the top bar back at once with no animation. barsVisible is not changed, so the bars
        // still count as hidden.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(lp);
        topLayout.setAlpha(1);
        topLayout.setTranslationY(0);
        topLayout.setVisibility(View.VISIBLE);

    }

    /**
     * 显示设置界面*/
    @Override
    public void showSettingLayout() {
        // Before the panel slides in, the bottom strip of the current image is cropped, blurred
        // and darkened to serve as its backdrop. A plain semi-transparent color is used when no
        // bitmap is available.
        if (settingLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        Bitmap bitmap = adapter.getCurrentBitmap();
        if (bitmap != null) {
            int imgHeight = bitmap.getHeight();
            int imgWidth = bitmap.getWidth();
            // Scales the panel height from screen pixels to bitmap pixels. Example: panel 600,
            // bitmap height 2000, screen 1920 gives 600*2000/1920 = 625, so rows 1375 to 1999 are
            // cropped.
            int settingHeightInImg = settingHeight * imgHeight / screenHeight;
            bitmap = Bitmap.createBitmap(bitmap, 0, imgHeight - settingHeightInImg,
                    imgWidth, settingHeightInImg);
            bitmap = BitmapUtils.blur(bitmap, 6, 4);

            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
            // MULTIPLY with a mid-grey darkens the blurred strip, so the panel content stays
            // readable over it.
            drawable.setColorFilter(0xff777777, PorterDuff.Mode.MULTIPLY);//新颜色混合上原始颜色的模式
            settingBlurBg.setImageDrawable(drawable);
        } else {
            settingBlurBg.setImageResource(R.color.hei_50);
        }

        settingLayout.setVisibility(View.VISIBLE);
        // Starts the content a full panel height below its place, matching the animator's first
        // value of 1.
        settingContent.setTranslationY(settingHeight);
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        valueAnimator.setDuration(250);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) (animation.getAnimatedValue());
                float y = settingHeight * f;
                settingContent.setTranslationY(y);
                // Keeps the blurred backdrop's top edge level with the sliding content. The bottom
                // bar fades out as the panel rises.
                settingBlurBg.setTopEdge((int) y);
                bottomLayout.setAlpha(f);
            }
        });
        valueAnimator.start();
    }

    /**
     * 隐藏设置界面*/
    @Override
    public void hideSettingLayout() {
        // Reverse of showSettingLayout: the content slides down and the bottom bar fades back in.
        // The panel is then removed and its drawable dropped.
        if (settingLayout.getVisibility() != View.VISIBLE) {
            return;
        }

        settingContent.setTranslationY(0);
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1.0f);
        valueAnimator.setDuration(250);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) (animation.getAnimatedValue());
                float y = settingHeight * f;
                settingContent.setTranslationY(y);
                settingBlurBg.setTopEdge((int) y);
                bottomLayout.setAlpha(f);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                settingLayout.setVisibility(View.GONE);
                // Dropping the drawable releases the blurred bitmap made when the panel opened.
                settingBlurBg.setImageDrawable(null);
            }
        });
        valueAnimator.start();
    }

    /**
     * Resets setting layout when it have been opened but other actions (like opening another activity) make it
     * shift to background. A reset operation is required after this activity is on top again.*/
    public void resetSettingLayout() {
        // Closes the panel with no animation, for use after another screen has been opened. The
        // bottom bar alpha is reset here because opening the panel left it at 0.
        if (settingLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        bottomLayout.setAlpha(1);
        settingLayout.setVisibility(View.GONE);
        settingBlurBg.setImageDrawable(null);
    }

    /**
     * Shows layout of options which are available for handling the image.
     */
    @Override
    public void showDownloadLayout() {
        // Works like the settings panel but without a blurred backdrop: the content slides up
        // 150dp over 200 ms while its background fades in and the bottom bar fades out.
        if (currentBean == null) {
            LogUtil.d(logTag, "mCurrentImgBean == null");
            return;
        }
        if (downloadLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        downloadLayout.setVisibility(View.VISIBLE);
        downloadContent.setTranslationY(downloadHeight);
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        valueAnimator.setDuration(200);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) (animation.getAnimatedValue());
                float y = downloadHeight * f;
                downloadContent.setTranslationY(y);
                downloadBg.setAlpha(1 - f);
                bottomLayout.setAlpha(f);
            }
        });
        valueAnimator.start();
    }

    /**
     * Hide operation options above*/
    @Override
    public void hideDownloadLayout() {
        // Reverse of showDownloadLayout. The layout is set to GONE only when the animation ends.
        if (downloadLayout.getVisibility() != View.VISIBLE) {
            return;
        }

        downloadContent.setTranslationY(0);
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1.0f);
        valueAnimator.setDuration(200);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) (animation.getAnimatedValue());
                float y = downloadHeight * f;
                downloadContent.setTranslationY(y);
                downloadBg.setAlpha(1 - f);
                bottomLayout.setAlpha(f);
            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                downloadLayout.setVisibility(View.GONE);
            }
        });
        valueAnimator.start();
    }


    @Override
    public void showShareLayout() {
        // Opens only when a page is bound and the panel is not yet shown. The blurred backdrop
        // comes from the current bitmap.
        if (currentBean == null) {
            LogUtil.d(logTag, "mCurrentImgBean == null");
            return;
        }
        if (shareLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        // The panel becomes visible only inside this branch, so with no current bitmap the call
        // does nothing.
        Bitmap bitmap = adapter.getCurrentBitmap();
        if (bitmap != null) {
            int imgHeight = bitmap.getHeight();
            int imgWidth = bitmap.getWidth();
            // Same scaling as the settings backdrop, using the measured share height. Example:
            // shareHeight 480 on a 1920px screen with a 2000px bitmap gives 500 rows from row
            // 1500.
            int shareHeightInImg = shareHeight * imgHeight / screenHeight;
            bitmap = Bitmap.createBitmap(bitmap, 0, imgHeight - shareHeightInImg, imgWidth, shareHeightInImg);
            bitmap = BitmapUtils.blur(bitmap, 5, 4);

            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
            drawable.setColorFilter(0xff777777, PorterDuff.Mode.MULTIPLY);//新颜色混合上原始颜色的模式
            shareBg.setImageDrawable(drawable);

            shareLayout.setVisibility(View.VISIBLE);
            shareContent.setTranslationY(shareHeight);
            final ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
            valueAnimator.setDuration(250);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float f = (Float) (animation.getAnimatedValue());
                    float y = shareHeight * f;
                    shareContent.setTranslationY(y);
                    shareBg.setTopEdge((int) y);
                    bottomLayout.setAlpha(f);
                }
            });
            valueAnimator.start();
        }
    }

    @Override
    public void hideShareLayout() {
        // Reverse of showShareLayout. The backdrop drawable is cleared when the panel has finished
        // sliding down.
        if (shareLayout.getVisibility() != View.VISIBLE) {
            return;
        }

        shareContent.setTranslationY(0);
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1.0f);
        valueAnimator.setDuration(250);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) (animation.getAnimatedValue());
                float y = shareHeight * f;
                shareContent.setTranslationY(y);
                shareBg.setTopEdge((int) y);
                bottomLayout.setAlpha(f);
            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                shareLayout.setVisibility(View.GONE);
                shareBg.setImageDrawable(null);
            }
        });

        valueAnimator.start();
    }


    @Override
    public void showLoading2() {
        // The dialog is created on first use and reused afterwards. onPause and onResume both hide
        // it.
        if (loadingDialog == null) {
            loadingDialog = ProgressDialog.show(this, null, "Loading...");
        } else {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    /**
     * On the home subclass the back button opens the settings panel. Elsewhere it logs a source
     * value chosen by class name and goes back.
     */
    protected void onBackClicked() {
        if (getClass().getSimpleName().equals(ActivityDetailPage_Home.class.getSimpleName())) {
            showSettingLayout();
            return;
        }

        String from = null;
        // The name is compared as a string, because no class literal is used for it.
        if (getClass().getSimpleName().equals(ActivityDetailPageZutu.class.getSimpleName())
                || getClass().getSimpleName().equals("ActivityDetailPageDantu")) {
            from = "1";
        } else if (getClass().getSimpleName().equals(ActivityDetailPageTag.class.getSimpleName())) {
            from = "2";
        } else if (getClass().getSimpleName().equals(ActivityDetailPageCp.class.getSimpleName())) {
            from = "3";
        } else if (getClass().getSimpleName().equals(ActivityDetailPageDantuSearch.class.getSimpleName())) {
            from = "4";
        }
        StatisticsAgent.getInstance(this).setAction(56, from, null).send();
        onBackPressed();
    }

    /**
     * The view tag under iv_zutu_preview holds the index that showZutuPreviews stored. A view
     * without that tag would fail at the cast.
     */
    protected void openZutuPreview(View v) {
        Intent zutuIntent = new Intent(this, ActivityDetailPageZutu.class);
        zutuIntent.putExtra("initIndex", ((Integer) v.getTag(R.id.iv_zutu_preview)).intValue());
        zutuIntent.putExtra("from_cp", fromCp);
        if (fromCp) {
            zutuIntent.putExtra("cpid", cpId);
        }
        zutuIntent.putExtra("channel_id", currentBean.getId());
        zutuIntent.putExtra("noAD", adapter.getImages().size() > currentIndex + 1
                ? adapter.getImages().get(currentIndex + 1).getType() == 4
                : false);
        startActivityForResult(zutuIntent, REQUEST_DETAIL);
        overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);
        StatisticsAgent.getInstance(this).setAction(19, currentBean.getId(), null).setImageInfo(currentBean.getImage_id(), null,
                null, null, currentBean.getId(), currentBean.getTrace_id()).send();
    }

    /**
     * The tag label's view tag is the TagBean bound in bindTags. Its id opens the tag screen, and
     * the current page's ids go with the statistics event.
     */
    protected void openTag(View v) {
        TagBean tagBean = (TagBean) v.getTag();

        Intent intent = new Intent(ActivityDetailPageBase.this, ActivityDetailPageTag.class);
        intent.putExtra(ActivityDetailPageTag.EXTRA_TAG_ID, tagBean.getTag_id());
        startActivityForResult(intent, REQUEST_DETAIL);
        overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);
        StatisticsAgent.getInstance(ActivityDetailPageBase.this).setAction(18, tagBean.getTag_id(), null).setImageInfo(
                currentBean.getImage_id(), null, null, null, currentBean.getId(), currentBean.getTrace_id()).send();
    }

    /**
     * Opens comments for the current image, passing its image id, group id and the bean itself.
     * The tab extras depend on which screen opens it.
     */
    protected void openComment(View v) {
        if (currentBean == null) {
            LogUtil.d(logTag, "mCurrentImgBean == null");
            return;
        }

        Intent intent = new Intent(this, ActivityCommentImg.class);
        intent.putExtra("id", currentBean.getImage_id());//传址图片的唯一编号
        intent.putExtra("group_id", currentBean.getId());//传组的唯一编号
        intent.putExtra("mainbean", (Parcelable) currentBean);

        boolean noGroupTab = false;
        if (getClass().getSimpleName().equals(ActivityDetailPageZutu.class.getSimpleName())) {//组图
            // On the zutu screen the group_id extra is replaced by the first page's image_id; the
            // later putExtra wins, and the group tab stays.
            intent.putExtra("group_id", adapter.getImages().get(0).getImage_id());
            noGroupTab = false;
        } else {
            // On other screens the group tab is hidden for any bean that is not type 2.
            noGroupTab = currentBean.getType() != 2;
        }

        intent.putExtra("noGroupTab", noGroupTab);
        intent.putExtra("selectGroupTab", currentBean.getType() == 2);
        startActivity(intent);
        if (currentBean.getType() == 2) {
            StatisticsAgent.getInstance(this).setAction(54, "1", null).send();
        } else {
            StatisticsAgent.getInstance(this).setAction(54, "2", null).send();
        }
        overridePendingTransition(R.anim.activity_in_bottom2top, R.anim.activity_retain);
    }

    /**
     * Swaps the menu and message icons between their dot and plain versions.
     */
    @Override
    public void bindMenuState(boolean needShowDot) {
        if (needShowDot) {
            bottomBackButton.setImageResource(R.drawable.icon_home_menu_new);
            messageView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_news_yes, 0, 0);
        } else {
            bottomBackButton.setImageResource(R.drawable.icon_home_menu);
            messageView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_news, 0, 0);
        }
    }

    /**
     * A null user shows the login prompt and the default avatar. Otherwise it shows the nickname
     * and loads the avatar as a circle, or the default icon when the URL is empty.
     */
    @Override
    public void bindUserInfo(GartelinUserInfoBean userInfoBean) {
        if (userInfoBean != null) {
            descriptionText.setText(R.string.edit_profile);
            String imgPath = userInfoBean.getAvatarUrl();
            if (TextUtils.isEmpty(imgPath)) {
                ImageLoader.loadResource(this, R.drawable.icon_photo, avatarImage);
            } else {
                ImageLoader.loadCircleImage(this, imgPath, avatarImage);
            }
            nameText.setText(userInfoBean.getNickName());
        } else {
            descriptionText.setText(R.string.login_show_01);
            nameText.setText(R.string.register_login);
            ImageLoader.loadResource(this, R.drawable.icon_photo, avatarImage);
        }
    }

    /**
     * The selected state shows whether the bean is liked. A zero or negative count is written back
     * to the bean as 0 and the label hidden.
     */
    @Override
    public void bindLikeState(MainImageBean bean) {
        if (bean != null) {
            bottomLike.setSelected(bean.getIs_like() != 0);
            if (bean.getLike_num() <= 0) {
                bean.setLike_num(0);
                bottomLikeTitle.setVisibility(View.GONE);
                bottomLikeTitle.setText("");
            } else {
                bottomLikeTitle.setVisibility(View.VISIBLE);
                // Counts over 999 show as "999+". For example 1234 shows "999+" and 999 shows
                // "999".
                bottomLikeTitle.setText(bean.getLike_num() > 999 ? "999+" : "" + bean.getLike_num());
            }
        }
    }

    @Override
    public void bindCollectState(MainImageBean itemInfo) {
        // Same rule as the like state: selected follows is_collect, a count of 0 or less is reset
        // to 0 and hidden, and a count over 999 becomes "999+".
        if (itemInfo != null) {
            bottomCollect.setSelected(itemInfo.getIs_collect() != 0);
            if (itemInfo.getCollect_num() <= 0) {
                itemInfo.setCollect_num(0);
                bottomCollectTitle.setVisibility(View.GONE);
                bottomCollectTitle.setText("");
            } else {
                bottomCollectTitle.setVisibility(View.VISIBLE);
                bottomCollectTitle.setText(itemInfo.getCollect_num() > 999 ? "999+" : "" + itemInfo.getCollect_num());
            }
        }
    }

    @Override
    public void bindShareState(MainImageBean itemInfo) {
        // Share has no selected state; only the count label follows the same rules as the like
        // label.
        if (itemInfo != null) {
            if (itemInfo.getShare_num() <= 0) {
                itemInfo.setShare_num(0);
                bottomShareTitle.setVisibility(View.GONE);
                bottomShareTitle.setText("");
            } else {
                bottomShareTitle.setVisibility(View.VISIBLE);
                bottomShareTitle.setText(itemInfo.getShare_num() > 999 ? "999+" : "" + itemInfo.getShare_num());
            }
        }
    }

    public void bindCommentState(MainImageBean itemInfo) {
        // Also called from onCommentPosted, so the label changes when a comment event comes in for
        // this image.
        if (itemInfo != null) {
            if (itemInfo.getComment_num() <= 0) {
                itemInfo.setComment_num(0);
                bottomCommentTitle.setVisibility(View.GONE);
                bottomCommentTitle.setText("");
            } else {
                bottomCommentTitle.setVisibility(View.VISIBLE);
                bottomCommentTitle.setText(itemInfo.getComment_num() > 999 ? "999+" : "" + itemInfo.getComment_num());
            }
        }
    }

    /**
     * Runs only for non-type-2 beans. It swaps to the text block, scrolls it back to the top and
     * fills title, content and link.
     */
    public void bindDantuContent() {
        if (currentBean.getType() != 2) {
            zutuPart.setVisibility(View.GONE);
            dantuPart.scrollTo(0, 0);
            dantuPart.setVisibility(View.VISIBLE);
            String content = currentBean.getContent();
            contentText.setText(content);
            titleText.setText(currentBean.getTitle());

            // An empty url_title falls back to the "more" string. The link row itself still
            // depends only on url_click.
            if (TextUtils.isEmpty(currentBean.getUrl_title())) {
                linkText.setText(R.string.more);
            } else {
                linkText.setText(currentBean.getUrl_title());
            }
            if (!TextUtils.isEmpty(currentBean.getUrl_click())) {
                linkLayout.setOnClickListener(this);
                linkLayout.setVisibility(View.VISIBLE);
            } else {
                linkLayout.setOnClickListener(null);
                linkLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A type-2 page always shows the bars. If they were hidden, they are forced back at once,
     * without animation, and the old previews are removed.
     */
    public void bindZutuContent() {
        if (!barsVisible) {//组图处理
            barsVisible = true;

            zutuContainer.removeAllViews();
            bottomLayout.setAlpha(1.0f);
            bottomLayout.setTranslationY(0);
            bottomLayout.setVisibility(View.VISIBLE);
            topLayout.setAlpha(1.0f);
            topLayout.setTranslationY(0);
            topLayout.setVisibility(View.VISIBLE);

            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(lp);

        }
        dantuPart.setVisibility(View.GONE);
        zutuPart.setVisibility(View.VISIBLE);//显示组图界面
        zutuTitle.setText(currentBean.getTitle());

        //有组图数据就显示预览，否则去加载
        if (currentBean.getList() != null && currentBean.getList().size() > 0) {
            showZutuPreviews(currentBean.getList());
        } else {
            zutuContainer.setVisibility(View.INVISIBLE);
            presenter.loadZutuList(currentBean);
        }
    }

    /**
     * Rebuilds the tag row from scratch for each page. Positions come from margins that
     * TagLayoutHelper computed in onDataLoaded.
     */
    protected void bindTags() {
        tagContainer.removeAllViews();
        List<TagBean> list = currentBean.getTag_info();
        TagLayoutHelper tagLayoutHelper = TagLayoutHelper.getInstance(this);
        if (list != null && list.size() > 0) {
            tagContainer.setVisibility(View.VISIBLE);
            tagScroll.scrollTo(0, 0);
            for (int i = 0; i < list.size(); i++) {
                TagBean t = list.get(i);
                String tagName = t.getTag_name();
                TextView colorGroup = new TextView(this);
                colorGroup.setIncludeFontPadding(false);
                colorGroup.setText(tagName);
                colorGroup.setSingleLine();
                colorGroup.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                colorGroup.setEllipsize(TextUtils.TruncateAt.END);
                colorGroup.setGravity(Gravity.CENTER);
                colorGroup.setBackgroundResource(R.drawable.selector_tag_bg);
                tagLayoutHelper.applyStyle(colorGroup);
                // The shared id routes taps to openTag through onClick, and the TagBean rides
                // along as the view tag.
                colorGroup.setId(R.id.tv_tag);
                colorGroup.setTag(t);

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The margins are read from the bean, not computed here, so tags without a
                // measureTags pass sit at 0,0.
                lp.leftMargin = t.getMarginLeft();
                lp.topMargin = t.getMarginTop();
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                colorGroup.setLayoutParams(lp);

                tagContainer.addView(colorGroup);

                colorGroup.setTextColor(getResources().getColorStateList(R.color.selector_click_bai));
                colorGroup.setSelected(false);
                colorGroup.setOnClickListener(this);
            }
        } else {
            tagContainer.setVisibility(View.GONE);
        }
    }


    /**
     * Reuses the existing thumbnail views: it adds views when the list is longer and hides extras
     * when it is shorter. Example: 3 children and 5 images adds views 3 and 4; 5 children and 2
     * images hides views 2 to 4.
     */
    @Override
    public void showZutuPreviews(final List<MainImageBean> images) {

        // Posted to the main handler, so it runs on the UI thread even when the presenter calls
        // from elsewhere.
        handler.post(new Runnable() {
            @Override
            public void run() {
                zutuScroll.scrollTo(0, 0);
                zutuContainer.setVisibility(View.VISIBLE);
                int childCount = zutuContainer.getChildCount();
                if (images.size() > childCount) {
                    for (int i = childCount; i < images.size(); i++) {
                        ImageView iv = new ImageView(ActivityDetailPageBase.this);
                        iv.setPadding(zutuPadding, zutuPadding, zutuPadding, zutuPadding);
                        iv.setScaleType(ImageView.ScaleType.FIT_XY);
                        iv.setBackgroundResource(R.drawable.shape_zutu_preview_bg);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(zutuPreviewWidth, zutuPreviewHeight);
                        params.leftMargin = zutuItemStride * i;
                        iv.setLayoutParams(params);
                        zutuContainer.addView(iv, i);
                        iv.setId(R.id.iv_zutu_preview);
                        // Stores the thumbnail index under the iv_zutu_preview key, which
                        // openZutuPreview reads back.
                        iv.setTag(R.id.iv_zutu_preview, i);
                        iv.setOnClickListener(ActivityDetailPageBase.this);
                    }
                } else if (images.size() < childCount) {
                    for (int i = images.size(); i < childCount; i++) {
                        ImageView iv = (ImageView) zutuContainer.getChildAt(i);
                        iv.setImageBitmap(null);
                        iv.setVisibility(View.GONE);
                    }
                }
                // Every visible thumbnail is cleared first so an old image does not flash, then
                // its loading_url is loaded.
                for (int i = 0; i < images.size(); i++) {
                    ImageView iv = (ImageView) zutuContainer.getChildAt(i);
                    iv.setImageBitmap(null);
                    iv.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().loadImage(ActivityDetailPageBase.this, images.get(i).getLoading_url(), iv,
                            2, false, 0, 0);
                }
            }
        });
    }

    @Override
    public Bitmap getCurrentBitmap() {
        // Captures the image view the pager currently shows, at screen size. The presenter can use
        // it through the view interface.
        return ClipPhotoUtil.captureBitmap(viewPager.getImgView(), //当前正在使用的图片view
                screenWidth, screenHeight);
    }

    @Override
    public MainImageBean getCurrentBean() {
        return currentBean;
    }

    @Override
    public List<MainImageBean> getAdapterList() {
        return adapter.getImages();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Hides the progress dialog when the activity leaves the foreground, so it is not left up
        // over other screens.
        hideLoading();
    }

    /**
     * Shows the current bean's cp name, or hides the title when no bean is bound.
     */
    protected void bindCpTitle() {
        if (currentBean != null) {
            cpTitle.setVisibility(View.VISIBLE);
            cpTitle.setText(currentBean.getCp_name());
        } else {
            cpTitle.setText("");
            cpTitle.setVisibility(View.GONE);
        }
    }

    /**
     * When this screen was opened for a cp, the title works as a follow toggle: selected means
     * followed, so a tap unfollows, otherwise it follows. On other screens the tap opens that cp's
     * own screen.
     */
    protected void onCpTitleClick() {
        if (fromCp) {
            if (cpTitle.isSelected()) {
                cpDataManager.unfollowCp(cpId, new DataCallback() {
                    @Override
                    public void onBegin() {//开始
                        showLoading();
                        cpTitle.setOnClickListener(null);
                    }

                    @Override
                    public void onDataSuccess(Object o) {//成功
                        // The callbacks may arrive after the activity is gone, so each one checks
                        // first.
                        if (isDestroyed()) {
                            return;
                        }
                        hideAllStates();
                        ToastUtils.showLong(ActivityDetailPageBase.this, R.string.cancel_already);
                        cpTitle.setOnClickListener(ActivityDetailPageBase.this);
                        cpTitle.setSelected(false);
                        // Tells other screens about the change. onCpStateChanged ignores events
                        // whose source is this activity.
                        EventBus.getDefault().post(new TagChangedEvent(ActivityDetailPageBase.this, false, cpId));
                    }

                    @Override
                    public void onDataEmpty() {

                    }

                    @Override
                    public void onDataFailed(String s) {
                        if (isDestroyed()) {
                            return;
                        }
                        hideAllStates();
                        showToast(s);
                        cpTitle.setOnClickListener(ActivityDetailPageBase.this);
                    }

                    @Override
                    public void onNetError() {
                        if (isDestroyed()) {
                            return;
                        }
                        hideAllStates();
                        showToastById(R.string.toast_net_error);
                        cpTitle.setOnClickListener(ActivityDetailPageBase.this);
                    }
                });
                StatisticsAgent.getInstance(this).setAction(40, "3", cpId).send();
            } else {
                // Same flow as unfollow, ending with the title selected and an event carrying
                // true.
                cpDataManager.followCp(cpId, new DataCallback() {
                    @Override
                    public void onBegin() {
                        showLoading();
                        cpTitle.setOnClickListener(null);
                    }

                    @Override
                    public void onDataSuccess(Object o) {
                        if (isDestroyed()) {
                            return;
                        }
                        hideAllStates();
                        ToastUtils.showLong(ActivityDetailPageBase.this, R.string.already_follow);
                        cpTitle.setOnClickListener(ActivityDetailPageBase.this);
                        cpTitle.setSelected(true);
                        EventBus.getDefault().post(new TagChangedEvent(ActivityDetailPageBase.this, true, cpId));
                    }

                    @Override
                    public void onDataEmpty() {
                    }

                    @Override
                    public void onDataFailed(String s) {
                        if (isDestroyed()) {
                            return;
                        }
                        hideAllStates();
                        showToast(s);
                        cpTitle.setOnClickListener(ActivityDetailPageBase.this);
                    }

                    @Override
                    public void onNetError() {
                        if (isDestroyed()) {
                            return;
                        }
                        hideAllStates();
                        showToastById(R.string.toast_net_error);
                        cpTitle.setOnClickListener(ActivityDetailPageBase.this);
                    }
                });
                StatisticsAgent.getInstance(this).setAction(39, "3", cpId).send();
            }
        } else {
            Intent intent = new Intent(this, com.gartelin.yitu.ui.activity.ActivityDetailPageCp.class);
            intent.putExtra("cpid", currentBean.getCp_id());
            startActivityForResult(intent, REQUEST_DETAIL);
            StatisticsAgent.getInstance(this).setAction(20, currentBean.getCp_id(), null).setImageInfo(currentBean.getImage_id(), null,
                    null, null, currentBean.getId(), currentBean.getTrace_id()).send();
            overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);
        }
    }

    //-----------------------------------------fling事件处理------------------------------------------------------
    private GestureDetector gestureDetector;

    /**
     * Long presses above the bottom 120dp open the download panel. Long mostly-vertical or
     * mostly-horizontal flings go to the overridable fling hooks, unless they start over the text
     * or tag area or the image is zoomed or scrolled.
     */
    private void initGestureDetector() {
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                float y = e.getY();
                // A long press in the bottom 120dp of the screen is ignored, keeping it off the
                // bottom bar area.
                float height2 = screenHeight - DensityUtil.dip2px(ActivityDetailPageBase.this, 120);
                if (barsVisible && currentBean != null && y < height2) {//长按图片的控制
                    onImageLongPress(e);
                }
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Raw screen coordinates are used so the start point can be compared with
                // getLocationOnScreen values.
                float startY = e1.getRawY();
                float endY = e2.getRawY();
                float y = Math.abs(endY - startY);
                float x = Math.abs(e2.getRawX() - e1.getRawX());

                // Vertical fling: the drag is more vertical than horizontal and covers over 120px.
                if (x < y && y > 120) {
                    // A vertical fling that starts between the title and the tag row is passed
                    // through, so the description can scroll.
                    if (barsVisible && currentBean != null
                            && currentBean.getType() != 2) {
                        int[] titleLocation = new int[2];
                        int[] tagScrollLocation = new int[2];
                        titleText.getLocationOnScreen(titleLocation);
                        tagScroll.getLocationOnScreen(tagScrollLocation);
                        if (startY > titleLocation[1] && startY < tagScrollLocation[1]) {
                            return super.onFling(e1, e2, velocityX, velocityY);
                        }
                    }
                    // A speed over 400 px/s counts, and only on an unzoomed image scrolled no more
                    // than 3px. For example, a downward speed of 500 with no zoom calls
                    // onFlingDown.
                    if (velocityY > 400) {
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
                } else if (x > y && x > 120) {
                    if (barsVisible && currentBean != null) {
                        int[] bottomLocation = new int[2];
                        bottomBar.getLocationOnScreen(bottomLocation);
                        int[] textTagLocation = new int[2];
                        if (currentBean.getType() == 2) {
                            zutuContainer.getLocationOnScreen(textTagLocation);
                        } else {
                            tagScroll.getLocationOnScreen(textTagLocation);
                        }
                        if (bottomLocation[1] > startY && startY > textTagLocation[1]) {
                            return super.onFling(e1, e2, velocityX, velocityY);
                        }
                    }
                    if (velocityX > 400) {
                        // A right fling needs the image at its left edge, and a left fling the
                        // right edge, so panning a zoomed image is not taken as a fling.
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
     * The detector sees every touch before the views do. The event is consumed only when the
     * detector reports it handled, for example when a fling hook returns true.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gestureDetector != null && gestureDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Default hooks return false, so the gesture goes on to normal dispatch. Subclasses override
     * them to act and consume the fling.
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

    /**
     * Opens the download panel unless it is already showing. It returns whether it did.
     */
    protected boolean onImageLongPress(MotionEvent e) {
        boolean b = false;
        if (downloadLayout != null && downloadLayout.getVisibility() != View.VISIBLE) {
            showDownloadLayout();
            b = true;
        }
        return b;
    }

    /**
     * Measures tag positions for the new beans and appends them to the adapter. On the first
     * non-empty batch it jumps to initialIndex, then preloads the batch's images.
     */
    @Override
    public void onDataLoaded(List<MainImageBean> images) {
        TagLayoutHelper tags = TagLayoutHelper.getInstance(this);
        for (MainImageBean bean : images) {
            tags.measureTags(bean.getTag_info());
        }
        adapter.addImages(images);
        LogUtil.d(logTag, "getCount() = " + images.size());
        if (firstLoad) {
            // Clamps the start page into range. Example: 5 items and initialIndex 9 gives 4. With
            // an empty list it becomes -1 and then 0, and firstLoad stays true because the next
            // check needs a non-empty list.
            if (initialIndex >= adapter.getImages().size()) {
                initialIndex = adapter.getImages().size() - 1;
            }
            if (initialIndex < 0) {
                initialIndex = 0;
            }
        }

        if (firstLoad && !adapter.getImages().isEmpty()) {
            firstLoad = false;
            // At index 0 the pager is already on that item, so setCurrentItem would not call
            // onPageSelected; it is called directly.
            if (initialIndex == 0) {
                onPageSelected(initialIndex);
            } else {
                viewPager.setCurrentItem(initialIndex, false);
            }
            // Set right away, so currentBean is non-null during the 300 ms before PageSelectTask
            // runs.
            currentBean = (MainImageBean) adapter.getImages().get(initialIndex);
        }
        loadingData = false;
        preloadImages(images);
    }

    /**
     * Warms the Glide cache 700 ms later on the app-wide handler, at original size. Cached beans
     * preload image_url, others loading_url. The loop stops if the activity is destroyed.
     */
    protected void preloadImages(final List<MainImageBean> imageBeans){
    if (imageBeans != null && imageBeans.size() > 0){
        GarteLinYiTuApp.appHandler.postDelayed(new Runnable(){
            @Override
            public void run()
            {
                for (int i = 0; i < imageBeans.size() && !isDestroyed(); i++){
                    String url = "";
                    if (!imageBeans.get(i).cachedImage){
                        url = imageBeans.get(i).getLoading_url();
                    } else {
                        url = imageBeans.get(i).getImage_url();
                    }

                    if (!TextUtils.isEmpty(url)) {
                        com.bumptech.glide.Glide.with(ActivityDetailPageBase.this).load(url).preload(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                    }

                }
            }
        }, 700);
    }
}

    /**
     * Clears the shown text, tags and previews, releases and replaces the adapter, and asks the
     * presenter to load again. firstLoad and initialIndex are reset, so the next batch opens at
     * page 0.
     */
    @Override
    public void resetPage() {
        adTagText.setVisibility(View.GONE);
        tagContainer.removeAllViews();
        tagScroll.scrollTo(0, 0);
        zutuContainer.setVisibility(View.INVISIBLE);

        contentText.setText("");
        zutuTitle.setText("");
        titleText.setText("");
        linkText.setText("");
        linkLayout.setVisibility(View.GONE);
        cpTitle.setVisibility(View.GONE);

        firstLoad = true;
        initialIndex = 0;
        if (adapter !=null){
            adapter.release();
        }
        adapter.getImages().clear();
        adapter = new AdapterActivityDetailPageBase(this);
        viewPager.setAdapter(adapter);
        // Removing before adding keeps this activity registered once as page listener.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        presenter.loadData();
    }


    /**
     * Stores an ad view for the given deck in the adapter and refreshes the pager so the page
     * picks it up.
     */
    @Override
    public void setAdItemView(int deckID, View view) {
        adapter.cacheView(deckID, view);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setAdImageView(View view) {
        adapter.setAdView(view);
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns RESULT_OK with the "next" extra on this activity's intent. A caller based on this
     * class then advances one page in onActivityResult. Exceptions are only logged.
     */
    protected void finishWithAnimation(int anim1, int anim2) {
        try {
            if (!isDestroyed()) {
                Intent data = getIntent();
                if (data != null) {
                    data.putExtra("next", true);
                }
                setResult(Activity.RESULT_OK, data);
                finish();
                overridePendingTransition(anim1, anim2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Advances one page when a child screen finished with "next". Example: on item 3 of 5 it
        // moves to 4; on the last item it stays.
        if (resultCode == RESULT_OK && data != null && data.getBooleanExtra("next", false)) {
            if (viewPager.getCurrentItem() < adapter.getImages().size() - 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, false);
            }
        }
        // Share results are passed on to the share SDK so its callbacks fire.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void initReserved() {
    }

    private void initPlaceholder() {
    }

    /**
     * Closes the share panel first. On the home subclass it closes the settings panel, or needs a
     * second press within 1500 ms to exit. Other subclasses go back with a left-to-right
     * transition.
     */
    @Override
    public void onBackPressed() {
        if (shareLayout.getVisibility() == View.VISIBLE) {
            if (!ClickUtil.isFastClick()) {
                hideShareLayout();
            }
        } else if (getClass().getSimpleName().equals(ActivityDetailPage_Home.class.getSimpleName())) {
            if (settingLayout.getVisibility() == View.VISIBLE) {
                if (!ClickUtil.isFastClick()) {
                    hideSettingLayout();
                }
            } else {
                // The first press, or one more than 1500 ms after the last, only shows a toast and
                // uploads statistics. Example: presses at 10000 and 11200 ms exit; 10000 and 12000
                // do not.
                if (SystemClock.uptimeMillis() - lastBackTime >= 1500) {
                    lastBackTime = SystemClock.uptimeMillis();
                    ToastUtils.showShort(this, R.string.toast_exit);
                    StatisticsAgent.getInstance(this).upload();
                } else {
                    super.onBackPressed();
                }
            }
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.activity_in_left2right, R.anim.activity_out_left2right);
        }
    }

    /**
     * Loads the followed cps and selects the title if cpId is among them. An empty result clears
     * it; failures only log.
     */
    protected void checkCpCollected(final String cpId) {
        cpDataManager.getFollowedCps(new DataCallback<List<CpBean>>() {
            @Override
            public void onBegin() {
            }

            @Override
            public void onDataSuccess(List<CpBean> list) {//关注按钮更新
                if (!isDestroyed()) {
                    boolean found = false;
                    for (int i = 0; i < list.size(); i++) {
                        // A cp whose id is null would throw here, because equals is called on the
                        // list entry.
                        if (list.get(i).getCp_id().equals(cpId)) {
                            found = true;
                            break;
                        }
                    }
                    cpTitle.setSelected(found);
                }

            }

            @Override
            public void onDataEmpty() {
                if (!isDestroyed()) {
                    cpTitle.setSelected(false);
                }
            }

            @Override
            public void onDataFailed(String s) {
                if (!isDestroyed()) {
                    LogUtil.d("checkCpIsCollected", "onDataFailed ! " + s);
                }
            }

            @Override
            public void onNetError() {
                if (!isDestroyed()) {
                    LogUtil.d("checkCpIsCollected", "onNetError!");
                }
            }
        });
    }

    @Subscribe
    public void onCpStateChanged(TagChangedEvent e) {
        // Follows changes made on other screens for the same cpId. It acts only on screens opened
        // for a cp, and only when the state really differs.
        if (e.getSource() != this && fromCp && cpId.equals(e.getId()) && cpTitle.isSelected() != e.isFollowed()) {
            cpTitle.setSelected(e.isFollowed());
        }
    }

    /** A comment posted on the image shown: its comment count follows. */
    @Subscribe
    public void onCommentPosted(CommentPostedEvent e) {
        // Matched by image_id, so a comment posted from any screen updates this one if it shows
        // the same image.
        if (currentBean != null && e.getBean() != null && TextUtils.equals(currentBean.getImage_id(), e.getBean().getImage_id())) {
            currentBean.setComment_num(e.getBean().getComment_num());
            bindCommentState(currentBean);
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before EventBus unregistration and the framework teardown.
        presenter.onDestroy();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Hides the dialog before the activity resumes, so one left from before does not stay on
        // screen.
        hideLoading();
        super.onResume();
    }

    /** True while a page is loading or the bars are animating. */
    public boolean isBusy() {
        return loadingData || animating;
    }

    /**
     * Same result as isBusy.
     */
    public boolean isLoading() {
        return isBusy();
    }

    /**
     * Reads the AnchorOpenId query parameter from the current page's click URL into anchorOpenId.
     * Example: a query string "AnchorOpenId=abc" gives "abc" and returns true; an empty URL or a
     * missing parameter returns false.
     */
    public boolean hasAnchorOpenId() {
        String clickUrl = adapter.getImages().get(currentIndex).getUrl_click();
        if (!TextUtils.isEmpty(clickUrl)) {
            anchorOpenId = Uri.parse(clickUrl).getQueryParameter("AnchorOpenId");
            if (!TextUtils.isEmpty(anchorOpenId)) {
                return true;
            }
        }
        return false;
    }
}
