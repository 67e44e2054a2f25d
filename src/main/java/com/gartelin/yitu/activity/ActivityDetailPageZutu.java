/*
 * Shows a swipeable pager of images for one channel, taken either from a list passed in the
 * launching intent or from a single network fetch. Both paths cache tags on
 * GarteLinYiTuApp.workHandler and then fill dataList and attach or refresh the pager by posting
 * back through contentView. After a network fetch, ads may be requested through AdLoader, and the
 * activity stays in its loading state until that ad load ends. A one-time hand animation teaches
 * the swipe gestures; while it shows, dispatchTouchEvent consumes every touch and steps
 * gestureState through down hint, up hint and hidden. Swipe handlers close the activity or move
 * on, and some of them send StatisticsAgent events.
 */
package com.gartelin.yitu.activity;

import android.animation.ValueAnimator;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;

import com.gartelin.ad.model.bid.response.AdResponseModel;
import com.gartelin.statistics.StatisticsAgent;
import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.R;
import com.gartelin.yitu.bean.DataResponse;
import com.gartelin.yitu.bean.ResponseBeanZutuImgs;
import com.gartelin.yitu.bean.TagBean;
import com.gartelin.yitu.net.ApiManager;
import com.gartelin.yitu.net.NetworkUtils;
import com.gartelin.yitu.util.AdLoader;
import com.gartelin.yitu.util.DensityUtil;
import com.gartelin.yitu.util.LogUtil;
import com.gartelin.yitu.util.ToastUtils;
import com.gartelin.yitu.util.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityDetailPageZutu extends ActivityDetailPageBase_old {

    public static final String INIT_INDEX_KEY = "initIndex";
    public static final String DATA_KEY = "data";
    public static final String CHANNEL_ID_KEY = "channel_id";

    /**
     * Created at the end of onViewsReady with a count argument of 3. After a successful fetch it
     * receives dataList and reports loaded ad views, which are added to pagerAdapter.
     */
    private AdLoader helper;

    private ViewStub gestureStub;
    /**
     * Drives the hand's vertical movement. It is null when no hint exists, and both the delayed
     * start in showGestureHint and onDestroy check for that.
     */
    private ValueAnimator gestureAnimator;
    /**
     * Root of the inflated hint, kept after hiding; because it stays non-null, dispatchTouchEvent
     * also relies on gestureState to decide whether touches reach the pager.
     */
    private View gestureView;
    /**
     * Overwritten in onViewsReady by the intent extra, which is null when the launcher supplied
     * none. It feeds the request URL and the close statistics event.
     */
    private String channelId = "";

    //  0表示未显示，1表示正在显示下滑提示，2表示正在显示上滑提示，再次点击关闭
    private int gestureState = 0;

    @Override
    protected void onViewsReady(Bundle savedInstanceState) {
        gestureStub = (ViewStub) findViewById(R.id.gesture);
        initGestureDetector();

        // Page to open first, defaulting to 0; it is applied only on the intent-list path.
        savedIndex = getIntent().getIntExtra(INIT_INDEX_KEY, 0);
        channelId = getIntent().getStringExtra(CHANNEL_ID_KEY);
        noAd = getIntent().getBooleanExtra("noAD", false);
        // Only one page of results is ever requested, and the response handler clears this flag
        // again.
        hasMore = false;
        // Without a list in the intent the images come from the network; otherwise the passed list
        // is used directly.
        if (getIntent().getParcelableArrayListExtra(DATA_KEY) == null) {
            loadNextPage();
        } else {
            flushStatistics();
            // Tag caching runs on the worker handler, and adapter setup is then posted back, so
            // the pager sees dataList only after caching has finished.
            GarteLinYiTuApp.workHandler.post(new Runnable() {
                public void run() {
                    cacheTags(dataList);
                    contentView.post(new Runnable() {
                        public void run() {
                            viewPager.setAdapter(pagerAdapter);
                            viewPager.setCurrentItem(savedIndex);
                            if (savedIndex == 0) {//当索引等于0 的时候 不会回调改方法，所以需要这里手动调用
                                onPageSelected(savedIndex);
                            }
                            isLoadingMore = false;
                        }
                    });
                }
            });
        }
        helper = new AdLoader(ActivityDetailPageZutu.this, 3);
    }

    @Override
    protected void loadNextPage() {
        // With no connection the request is skipped. The toast and state change come 500 ms later,
        // and the error page appears only if nothing has been loaded, so pages already shown stay
        // visible.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            contentView.postDelayed(new Runnable() {
                public void run() {
                    ToastUtils.showToast(ActivityDetailPageZutu.this, R.string.toast_net_error);
                    showContent();

                    if (dataList.size() == 0) {
                        showNetworkError();
                    }
                }
            }, 500);
            return;
        }

        // The full-screen loading view is used only when the list is empty.
        if (dataList.size() == 0) {
            showLoading();
        }
        finishOtherActivitiesIfFromScheme();
    }

    public void finishOtherActivitiesIfFromScheme() {
        // Stays true until one of the completion paths below clears it; on success that happens
        // only when the ad load ends, or at once when ads are skipped.
        isLoadingMore = true;
        String url = UrlBuilder.buildZutuUrl(ActivityDetailPageZutu.this, channelId, GarteLinYiTuApp.baseParam, GarteLinYiTuApp.extraParam);
        ApiManager.getInstance().getApi().getZutuImgs(url).enqueue(new Callback<DataResponse<ResponseBeanZutuImgs>>() {

            @Override
            public void onResponse(Call<DataResponse<ResponseBeanZutuImgs>> call, Response<DataResponse<ResponseBeanZutuImgs>> response) {
                hasMore = false;
                // Results that arrive after the activity has begun closing are dropped without
                // touching any views.
                if (isFinishing) {
                    return;
                }
                if (NetworkUtils.isResponseSuccess(response)) {
                    // Handled in the same order as the intent path: tags are cached off the UI
                    // thread, then the pages are appended.
                    final List list = response.body().getData().getList();

                    GarteLinYiTuApp.workHandler.post(new Runnable() {
                        public void run() {
                            cacheTags(list);

                            contentView.post(new Runnable() {
                                @Override
                                public void run() {
                                    appendImages(list);
                                    // Called after every successful fetch; showGestureHint itself
                                    // limits the hint to its first display.
                                    showGestureHint();
                                    if (!noAd && dataList.size() > 0) {
                                        helper.setDataList(dataList);
                                        // Tag names of the first item are joined with commas and
                                        // no spaces, e.g. tags "sky" and "sea" give "sky,sea", and
                                        // a single tag gives "sky".
                                        String tagName = "";
                                        try {
                                            for (int i = 0; i < dataList.get(0).getTag_info().size(); i++) {
                                                tagName += ((TagBean) dataList.get(0).getTag_info().get(i)).getTag_name();
                                                if (i != dataList.get(0).getTag_info().size() - 1) {
                                                    tagName += ",";
                                                }
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        helper.loadAd(new AdLoader.AdCallback() {

                                            @Override
                                            public void onLoadEnd() {
                                                isLoadingMore = false;
                                                showContent();
                                            }

                                            @Override
                                            public void onAdLoaded(int position, View adView, AdResponseModel adResponseModel) {
                                                // Each loaded ad view is handed to the adapter,
                                                // which is then refreshed so the pager picks up the
                                                // change.
                                                pagerAdapter.addAdView(adView);
                                                pagerAdapter.notifyDataSetChanged();
                                            }
                                        }, dataList.get(0).type_name, tagName);
                                    } else {
                                        isLoadingMore = false;
                                        showContent();
                                    }
                                }
                            });
                        }
                    });

                } else {
                    isLoadingMore = false;
                    showContent();
                    // A server message is shown when the body exists; otherwise the generic
                    // network error text is shown.
                    if (response.body() != null) {
                        ToastUtils.showToastText(ActivityDetailPageZutu.this, response.body().getMessage());
                    } else {
                        ToastUtils.showToast(ActivityDetailPageZutu.this, R.string.toast_net_error);
                    }
                }
            }

            @Override
            public void onFailure(Call<DataResponse<ResponseBeanZutuImgs>> call, Throwable t) {
                if (isFinishing) {
                    return;
                }

                isLoadingMore = false;
                ToastUtils.showToastText(ActivityDetailPageZutu.this, "onFailure");
                showContent();
            }
        });
    }

    /**
     * Shows the swipe hint only on the first successful fetch ever, tracked by a
     * default-preferences flag. The animation starts after a 500 ms delay.
     */
    private void showGestureHint() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        final boolean isFirstZutu = sp.getBoolean("key_first_zutu", true);
        if (isFirstZutu && gestureState == 0) {
            gestureState = 1;
            // A ViewStub can be inflated only once. The state check above, together with the
            // preference that hideGestureHint sets to false, keeps this from running a second
            // time.
            gestureView = gestureStub.inflate();

            final View ivLeft = gestureView.findViewById(R.id.gesture_hand);
            final View ivDown = gestureView.findViewById(R.id.gesture_down);
            final View tvDown = gestureView.findViewById(R.id.tv_gesture_down);
            final View ivUp = gestureView.findViewById(R.id.gesture_up);
            final View tvUp = gestureView.findViewById(R.id.tv_gesture_up);

            // Runs from 1 to 0, so each cycle starts the hand moveY pixels from its layout
            // position and brings it back there.
            gestureAnimator = ValueAnimator.ofFloat(1f, 0f);
            final int extraSpace = DensityUtil.dip2px(ActivityDetailPageZutu.this, 17);

            // View positions are read only when this runs, after the inflated hint has had time to
            // be laid out.
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A tap during the delay has already moved the hint on, so the down path is skipped.
                    if (gestureState != 1 || gestureAnimator == null) {
                        return;
                    }
                    final int startY = ivLeft.getTop();
                    // Example: hand top 400, down-arrow bottom 900 and an extraSpace of 51 give
                    // moveY 449, so each cycle moves the hand from 449 px below its layout
                    // position back up to it.
                    final int moveY = ivDown.getBottom() - startY - extraSpace;

                    int duration = 1200;
                    gestureAnimator.setDuration(duration);
                    gestureAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float per = (float) animation.getAnimatedValue();
                            ivLeft.setTranslationY(per * moveY);
                        }
                    });

                    // The animation repeats forever until a tap calls playGestureUpHint or the
                    // activity is destroyed.
                    gestureAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    gestureAnimator.setRepeatMode(ValueAnimator.RESTART);
                    gestureAnimator.start();
                }
            }, 500l);

        }
    }

    /**
     * Final step of the hint. It expects gestureAnimator to be non-null, which holds because it is
     * reached only from state 2, set by playGestureUpHint.
     */
    private void hideGestureHint(View view) {
        gestureState = 0;
        gestureAnimator.end();
        gestureAnimator.removeAllUpdateListeners();
        gestureAnimator = null;
        view.setVisibility(View.GONE);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // With the flag false, showGestureHint skips the hint on every later fetch and later
        // launch.
        sp.edit().putBoolean("key_first_zutu", false).apply();
    }

    /**
     * Second hint stage, entered by the first tap. It hides the down arrow and label, shows the up
     * ones, and reuses the same animator with a new path.
     */
    private void playGestureUpHint(View view) {
        gestureState = 2;
        final View ivLeft = view.findViewById(R.id.gesture_hand);
        final View ivDown = view.findViewById(R.id.gesture_down);
        final View tvDown = view.findViewById(R.id.tv_gesture_down);
        final View ivUp = view.findViewById(R.id.gesture_up);
        final View tvUp = view.findViewById(R.id.tv_gesture_up);

        ivDown.setVisibility(View.INVISIBLE);
        tvDown.setVisibility(View.INVISIBLE);
        ivUp.setVisibility(View.VISIBLE);
        tvUp.setVisibility(View.VISIBLE);

        int extraSpace = DensityUtil.dip2px(ActivityDetailPageZutu.this, 17);
        final int startY = ivLeft.getTop();
        // Example: hand top 400, up-arrow top 150 and an extraSpace of 51 give moveY -301, so the
        // hand starts 301 px above its layout position and returns to it.
        final int moveY = ivUp.getTop() - startY - extraSpace;

        // end() jumps to the final value 0, placing the hand at its layout position, before the
        // old down-path listener is removed.
        gestureAnimator.end();
        int duration = 1200;
        gestureAnimator.setDuration(duration);
        gestureAnimator.removeAllUpdateListeners();
        gestureAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float per = (float) animation.getAnimatedValue();
                ivLeft.setTranslationY(per * moveY);
            }
        });

        gestureAnimator.setRepeatCount(ValueAnimator.INFINITE);
        gestureAnimator.setRepeatMode(ValueAnimator.RESTART);
        gestureAnimator.start();
    }

    @Override
    protected void onDestroy() {
        // Reported position is one-based, or "-1" on the adapter's last page. Example: with 5
        // pages, index 2 sends "3" and index 4 sends "-1".
        String positionStr = currentPosition + 1 + "";
        String adposition = (currentPosition == pagerAdapter.getCount() - 1) ? "-1" : positionStr;
        StatisticsAgent.getInstance(ActivityDetailPageZutu.this).buildEvent(57, channelId, adposition).send();
        // Stops the endless repeat and drops the listeners that hold the hint views.
        if (gestureAnimator != null && gestureAnimator.isRunning()) {
            gestureAnimator.end();
            gestureAnimator.removeAllUpdateListeners();
            gestureAnimator = null;
        }
        super.onDestroy();
    }

    /**
     * While a hint is showing, every event is consumed and nothing reaches the pager. The hint
     * advances only on ACTION_UP or ACTION_CANCEL: state 1 goes to the up hint, and state 2 hides
     * it and returns to normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = true;
        if (gestureState > 0 && gestureView != null) {
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (gestureState == 1 && gestureView != null) {
                    playGestureUpHint(gestureView);
                } else if (gestureState == 2 && gestureView != null) {
                    hideGestureHint(gestureView);
                }
            }
        } else {
            result = super.dispatchTouchEvent(ev);
        }
        return result;
    }

    /**
     * Copies the intent's list into dataList. A missing or empty list finishes the activity
     * instead.
     */
    protected void flushStatistics() {
        ArrayList list = getIntent().getParcelableArrayListExtra(DATA_KEY);
        if (list != null && list.size() != 0) {
            dataList.addAll(list);
        } else {
            LogUtil.d("ActivityDetailPageBase", " init list is null");
            finish();
        }
    }

    @Override
    protected boolean handleSwipeLeft() {
        // Compares against dataList, e.g. with 10 images only index 9 continues to the next
        // activity. Returning false elsewhere leaves the swipe to normal paging.
        if (viewPager.getCurrentItem() == dataList.size() - 1) {
            finishWithNext(R.anim.activity_retain, R.anim.activity_out_right2left1);
            return true;
        }
        return false;
    }

    @Override
    protected boolean handleSwipeRight() {
        if (viewPager.getCurrentItem() == 0 && !isFinishing) {
            // Setting isFinishing first blocks a second close and makes any pending network
            // callbacks return early.
            isFinishing = true;
            finish();
            overridePendingTransition(R.anim.activity_retain, R.anim.activity_out_left2right);
            return true;
        }

        return false;
    }

    @Override
    protected boolean handleSwipeUp() {
        // Swiping up always leaves through finishWithNext, whatever the current page, after
        // sending event 49.
        StatisticsAgent.getInstance(ActivityDetailPageZutu.this).buildEvent(49, "1", null).send();
        finishWithNext(R.anim.activity_retain, R.anim.activity_out_bottom2top);
        return true;
    }

    @Override
    protected boolean handleSwipeDown() {
        // Sends event 48 and closes once; later swipes down return false while the activity is
        // finishing.
        if (!isFinishing) {
            isFinishing = true;
            StatisticsAgent.getInstance(ActivityDetailPageZutu.this).buildEvent(48, "1", null).send();
            finish();
            overridePendingTransition(R.anim.activity_retain, R.anim.activity_out_top2bottom);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onImageLongPress(MotionEvent e) {
        // Opens the download panel only when it exists and is not already visible. It returns
        // false whether or not the panel opened.
        if (downloadLayout != null && downloadLayout.getVisibility() != View.VISIBLE) {
            showDownloadPanel();
        }
        return false;
    }
}
