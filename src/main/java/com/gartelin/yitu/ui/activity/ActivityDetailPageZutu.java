/*
 * Displays one picture group in a pager and adds recommendation pages and an ad slot to the
 * adapter inherited from the base detail page. onCreate reads the launch extras and then starts
 * two asynchronous requests that may finish in either order: a recommendation load and a native ad
 * request. The two callbacks coordinate through mainImages, adNativeResponses and adUnavailable,
 * so the first six images always become pages, while the ad slot gets either the ads or images 7
 * to 9. A first-run gesture guide moves through gestureState 1 and 2, consuming every touch while
 * it shows, and is turned off for good through a preference flag.
 */
package com.gartelin.yitu.ui.activity;

import android.animation.ValueAnimator;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.gartelin.statistics.StatisticsAgent;
import com.gartelin.yitu.R;
import com.gartelin.yitu.a_temp.activity.ActivityDetailPageBase;
import com.gartelin.yitu.bean.MainImageBean;
import com.gartelin.yitu.data.callback.DataCallback;
import com.gartelin.yitu.data.source.DataLoader;
import com.gartelin.yitu.presenter.BasePresenter;
import com.gartelin.yitu.presenter.ZutuPresenter;
import com.gartelin.yitu.util.DensityUtil;
import com.gartelin.yitu.ui.view.DetailPageZutuView;

import java.util.ArrayList;
import java.util.List;

public class ActivityDetailPageZutu extends ActivityDetailPageBase implements DetailPageZutuView {
    private ZutuPresenter pagePresenter;
    public static final String EXTRA_INIT_INDEX = "initIndex";
    public static final String EXTRA_CHANNEL_ID = "channel_id";
    public static final String EXTRA_NO_AD = "noAD";
    public static final String EXTRA_FROM_PUSH = "from_push";
    public static final String EXTRA_FROM_CP = "from_cp";

    private DataLoader dataLoader = new DataLoader();
    /**
     * Whole recommendation list, assigned only when at least six images arrived. The ad callbacks
     * read indices 6 to 8 from it as the fallback for the ad slot.
     */
    private ArrayList<MainImageBean> mainImages;
    /**
     * Ad list exactly as delivered to onNativeLoad, possibly null or empty. It lets the
     * recommendation callback tell whether the slot was really filled by ads.
     */
    private List<NativeResponse> adNativeResponses;
    /**
     * Set when the ad callback could neither show ads nor find nine recommendations yet. It tells
     * a later recommendation callback to show its whole list instead of only six.
     */
    private boolean adUnavailable = false;

    private String channelId;

    private ValueAnimator gestureAnimator;
    private View gestureView;
    /**
     * 0 means no guide, 1 means the first hint with the down target, and 2 means the second hint
     * with the up target. While it is above 0, dispatchTouchEvent swallows every event.
     */
    private int gestureState = 0;

    boolean fromPush = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initialIndex, fromCp, cpId, cpTitle and adapter belong to the base class.
        initialIndex = getIntent().getIntExtra(EXTRA_INIT_INDEX, 0);
        fromPush = getIntent().getBooleanExtra(EXTRA_FROM_PUSH, false);
        if(fromPush){
            StatisticsAgent.get(this).track(65, "2", null).send();
        }
        fromCp = getIntent().getBooleanExtra(EXTRA_FROM_CP, false);
        // In cp mode the title gets the follow background and a 25dp right padding against 6dp on
        // the left. checkCpCollected then looks up the follow state for that id.
        if (fromCp) {
            cpId = getIntent().getStringExtra("cpid");
            cpTitle.setBackgroundResource(R.drawable.bg_selector_cpname_follow);
            cpTitle.setPadding(DensityUtil.dpToPx(this, 6), DensityUtil.dpToPx(this, 1), DensityUtil.dpToPx(this, 25), DensityUtil.dpToPx(this, 2));
            checkCpCollected(cpId);
        }

        // Both calls return at once, and their callbacks may run in either order; the fields above
        // decide the outcome.
        hideBottomLayout();
        restoreTopLayout();
    }

    @Override
    protected BasePresenter createPresenter() {
        // channelId is kept because onDestroy reports it with the scroll position. The no-ad extra
        // is inverted, so when it is absent ads are enabled.
        channelId = getIntent().getStringExtra(EXTRA_CHANNEL_ID);
        boolean noAD = getIntent().getBooleanExtra(EXTRA_NO_AD, false);
        pagePresenter = new ZutuPresenter(channelId, !noAD, this);
        return pagePresenter;
    }

    /**
     * 加载推荐图片，至少6张时前6张放入列表
     */
    private void hideBottomLayout() {
        // The callbacks below expect up to nine images: indices 0 to 5 become pages and 6 to 8 are
        // the ad fallback. The start, empty, error and finish callbacks do nothing.
        dataLoader.load(1, 9, new DataCallback<ArrayList<MainImageBean>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ArrayList<MainImageBean> mainImageBeen) {
                // A null list or one with fewer than six images is ignored, and mainImages stays
                // null, so a later ad failure sets adUnavailable.
                if(mainImageBeen!=null&&mainImageBeen.size()>=6) {
                    mainImages = mainImageBeen;
                    if(!adUnavailable){
                        // addAll copies the subList view, so the adapter gets its own six-element
                        // list and not a view over mainImages.
                        ArrayList<MainImageBean> _mainImages = new ArrayList<>();
                        _mainImages.addAll(mainImageBeen.subList(0, 6));
                        adapter.setMainImages(_mainImages);
                    } else if(adUnavailable && (adNativeResponses == null || adNativeResponses.isEmpty())){
                        adapter.setMainImages(mainImageBeen);
                    }
                }
            }

            @Override
            public void onEmpty() {

            }

            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 请求百度原生广告，失败时用推荐图片的第7到9张代替
     */
    private void restoreTopLayout() {
        BaiduNative bn = new BaiduNative(this, "YOUR_ZUTU_AD_PLACE_ID", new BaiduNative.BaiduNativeNetworkListener() {
            @Override
            public void onNativeFail(NativeErrorCode nativeErrorCode) {
                // If the recommendations have not arrived or hold fewer than nine images, only the
                // flag is set. A recommendation callback that runs later will then show its full
                // list.
                if (null == mainImages || mainImages.size() < 9) {
                    adUnavailable = true;
                    return;
                }

                // Indices 6, 7 and 8, the 7th to 9th images, take the place of the ads.
                ArrayList _mainImages = new ArrayList<>();
                _mainImages.addAll(mainImages.subList(6, 9));
                adapter.addAds(_mainImages);
            }

            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                adNativeResponses = list;

                // An empty ad list is handled like a failure: images 7 to 9 if nine are already
                // loaded, otherwise the flag.
                if (list != null && list.size() > 0) {
                    adapter.addAds(list);
                } else if(null != mainImages && mainImages.size() >= 9){
                    ArrayList _mainImages = new ArrayList<>();
                    _mainImages.addAll(mainImages.subList(6, 9));
                    adapter.addAds(_mainImages);
                } else {
                    adUnavailable = true;
                }
            }
        });

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;

        // Ad size is the screen width minus 20dp, with a 3:2 ratio. Example: 1080px at density 3
        // gives 1080 − 60 = 1020 wide and 680 high.
        int width = dm.widthPixels - DensityUtil.dpToPx(this, 20);
        int height = 2 * width / 3;
        RequestParameters requestParameters = new RequestParameters.Builder()
                .setWidth(width)
                .setHeight(height)
                .downloadAppConfirmPolicy(1)
                .build();
        bn.makeRequest(requestParameters);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = true;
        // While the guide shows, true is returned without calling super, so the pager and the
        // fling handlers see nothing. Each up or cancel moves the guide one step: stage 1 goes to
        // the up hint, and stage 2 closes the guide.
        if (gestureState > 0 && gestureView != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (gestureState == 1 && gestureView != null) {
                        showGestureUp(gestureView);
                    } else if (gestureState == 2 && gestureView != null) {
                        hideGestureGuide(gestureView);
                    }
                    break;
            }
        } else {
            result = super.dispatchTouchEvent(ev);
        }
        return result;
    }

    @Override
    public void initViews() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to true, so the guide shows until hideGestureGuide stores false.
        boolean show = prefs.getBoolean("key_first_zutu", true);
        // The gestureState check keeps a second call from inflating the ViewStub again.
        if (show && gestureState == 0) {
            gestureState = 1;
            gestureView = ((ViewStub) findViewById(R.id.gesture)).inflate();
            final View handView = gestureView.findViewById(R.id.gesture_hand);
            final View downView = gestureView.findViewById(R.id.gesture_down);
            // The hand's translation is value × distance, so it slides from the full offset back
            // to its layout position each cycle.
            gestureAnimator = ValueAnimator.ofFloat(1f, 0f);
            final int gestureOffset = DensityUtil.dpToPx(this, 17);
            // The 500 ms delay lets layout finish, so getTop and getBottom return real positions.
            // If the user has already moved past stage 1, the runnable does nothing.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (gestureState != 1 || gestureAnimator == null) {
                        return;
                    }
                    final int startPointY = handView.getTop();
                    // Example: hand top 200px, down target bottom 500px, 17dp = 51px at density 3,
                    // so the distance is 249px.
                    final int scrollDistance = downView.getBottom() - startPointY - gestureOffset;
                    gestureAnimator.setDuration(1200);
                    gestureAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();
                            handView.setTranslationY(value * scrollDistance);
                        }
                    });
                    // -1 is ValueAnimator.INFINITE, so the hint loops until it is ended.
                    gestureAnimator.setRepeatCount(-1);
                    gestureAnimator.setRepeatMode(ValueAnimator.RESTART);
                    gestureAnimator.start();
                }
            }, 500);
        }
    }

    private void hideGestureGuide(View gestureView) {
        // Resetting the state lets touches through again. Nulling the animator makes onDestroy
        // skip it.
        gestureState = 0;
        gestureAnimator.end();
        gestureAnimator.removeAllUpdateListeners();
        gestureAnimator = null;
        gestureView.setVisibility(View.GONE);
        // 第一次提示结束
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.edit().putBoolean("key_first_zutu", false).apply();
    }

    /**
     * Switches to the up hint and retargets the same animator. If the upper target lies above the
     * hand, the distance is negative and the hand moves over it from above.
     */
    private void showGestureUp(View gestureView) {
        gestureState = 2;

        final View handView = gestureView.findViewById(R.id.gesture_hand);
        View downView = gestureView.findViewById(R.id.gesture_down);
        View downTitle = gestureView.findViewById(R.id.tv_gesture_down);
        View upView = gestureView.findViewById(R.id.gesture_up);
        View upTitle = gestureView.findViewById(R.id.tv_gesture_up);
        downView.setVisibility(View.INVISIBLE);
        downTitle.setVisibility(View.INVISIBLE);
        upView.setVisibility(View.VISIBLE);
        upTitle.setVisibility(View.VISIBLE);

        final int gestureOffset = DensityUtil.dpToPx(this, 17);
        final int startPointY = handView.getTop();
        final int scrollDistance = upView.getTop() - startPointY - gestureOffset;
        // Ending the animator and removing the old listener leaves only one listener writing the
        // translation. This also covers an up event that arrives before the delayed start, because
        // that runnable then sees state 2 and returns.
        gestureAnimator.end();
        gestureAnimator.setDuration(1200);
        gestureAnimator.removeAllUpdateListeners();
        gestureAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                handView.setTranslationY(value * scrollDistance);
            }
        });
        gestureAnimator.setRepeatCount(-1);
        gestureAnimator.setRepeatMode(ValueAnimator.RESTART);
        gestureAnimator.start();
    }

    @Override
    protected boolean onFlingLeft() {
        // Closes only on the last page. Returning false otherwise leaves the fling unhandled here.
        if (viewPager.getCurrentItem() == adapter.getPages().size() - 1) {
            finishWithAnimation(R.anim.activity_retain, R.anim.activity_out_right2left1);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFlingRight() {
        // Closes only from the first page and when nothing is loading.
        if (viewPager.getCurrentItem() == 0 && !isLoading()) {
            finish();
            overridePendingTransition(R.anim.activity_retain, R.anim.activity_out_left2right);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFlingUp() {
        // A fling up always closes the page and is tracked, whatever the current page.
        StatisticsAgent.get(this).track(49, "1", null).send();
        finishWithAnimation(R.anim.activity_retain, R.anim.activity_out_bottom2top);
        return true;
    }

    @Override
    protected boolean onFlingDown() {
        if (!isLoading()) {
            StatisticsAgent.get(this).track(48, "1", null).send();
            finish();
            overridePendingTransition(R.anim.activity_retain, R.anim.activity_out_top2bottom);
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Example: currentIndex 4 of 10 pages reports "5", and index 9, the last page, reports
        // "-1".
        String id = (currentIndex + 1) + "";
        if (currentIndex == adapter.getCount() - 1) {
            id = "-1";
        }
        StatisticsAgent.get(this).track(57, channelId, id).send(); //发送组滑动到位置，从1开始, -1表示滑动到尽头
        // The animator is stopped only if it is still running.
        if (gestureAnimator != null && gestureAnimator.isRunning()) {
            gestureAnimator.end();
            gestureAnimator.removeAllUpdateListeners();
            gestureAnimator = null;
        }
        super.onDestroy();
    }
}
