/*
 * Pages through the images for one cpId in the detail pager inherited from
 * ActivityDetailPageBase_old. On start it joins the app-wide list of detail activities, which is
 * capped at 15, and onDestroy takes it out again. loadNextPage fetches one page per call through
 * Retrofit, advancing pageIndex on a non-empty page and clearing hasMore on an empty one. The
 * swipe handlers finish the screen with direction-specific animations, and the isFinishing flag
 * keeps them from finishing twice and stops network callbacks from touching a finished screen.
 */
package com.gartelin.yitu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.gartelin.statistics.StatisticsAgent;
import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.R;
import com.gartelin.yitu.bean.DataResponse;
import com.gartelin.yitu.bean.MainImageBean;
import com.gartelin.yitu.bean.ResponseBeanCpGridImg;
import com.gartelin.yitu.net.ApiManager;
import com.gartelin.yitu.net.NetworkUtils;
import com.gartelin.yitu.util.ToastUtils;
import com.gartelin.yitu.util.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * cp主页底部更多数据
 */
public class ActivityDetailPageCp extends ActivityDetailPageBase_old {
    public final static String EXTRA_CPID = "cpid";
    private String cpId;
    /**
     * Page to request next; starts at 1 and moves up only after a non-empty page arrives, so a
     * failed or offline load asks for the same page again.
     */
    protected int pageIndex = 1;

    @Override
    protected void onViewsReady(Bundle savedInstanceState) {
        initGestureDetector();
        ArrayList<Activity> activityList = ((GarteLinYiTuApp) getApplication()).getDetailPageActivities();
        activityList.add(this);
        // Keeps at most 15 detail activities: when this one is the 16th, the oldest at index 0 is
        // removed and finished.
        if (activityList.size() > 15) {
            Activity activity = activityList.remove(0);
            activity.finish();
        }
        cpId = getIntent().getStringExtra(EXTRA_CPID);
        loadNextPage();
    }

    @Override
    protected void loadNextPage() {
        // Offline, no request is sent: after 500 ms a toast appears, loading hides, and the full
        // error view shows only if nothing has loaded yet; isLoadingMore and pageIndex stay as
        // they were.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(ActivityDetailPageCp.this, R.string.toast_net_error);
                    hideLoading();
                    if (imageList.size() == 0) {
                        showNetError();
                    }
                }
            }, 500);

            return;
        }

        // The full-screen loading view is used only for the first page; later pages load behind
        // the images already shown.
        if (imageList.size() == 0) {
            showLoading();
        }
        isLoadingMore = true;

        String getUrl = UrlBuilder.buildCpImageListUrl(this, cpId, pageIndex);
        ApiManager.getInstance().getApiService().getCpGridImages(getUrl).enqueue(new Callback<DataResponse<ResponseBeanCpGridImg>>() {
            @Override
            public void onResponse(Call<DataResponse<ResponseBeanCpGridImg>> call, Response<DataResponse<ResponseBeanCpGridImg>> response) {
                // Once a swipe has set isFinishing, the response is dropped without clearing
                // isLoadingMore or touching any views.
                if (isFinishing) {
                    return;
                }
                isLoadingMore = false;
                if (NetworkUtils.isResponseSuccess(response)) {
                    List<MainImageBean> beanList = response.body().getData().getList();
                    // A null or empty list ends paging by clearing hasMore, and pageIndex stays
                    // put.
                    if (beanList == null || beanList.size() == 0) {
                        hasMore = false;
                        hideLoading();
                    } else {
                        // pageIndex advances before the images are appended, and tags are cached
                        // before the images reach the pager.
                        pageIndex++;
                        cacheTags(beanList);
                        appendImages(beanList);
                        hideLoading();
                    }
                } else {
                    // On failure the toast uses the body's message; a response with no body shows
                    // the network error text instead.
                    if (response.body() != null) {
                        ToastUtils.showToast(ActivityDetailPageCp.this, response.body().getMessage());
                    } else {
                        ToastUtils.showToast(ActivityDetailPageCp.this, R.string.toast_net_error);
                    }
                    hideLoading();
                    if (imageList.size() == 0) {
                        showNetError();
                    }
                }
            }

            @Override
            public void onFailure(Call<DataResponse<ResponseBeanCpGridImg>> call, Throwable t) {
                if (isFinishing) {
                    return;
                }
                isLoadingMore = false;
                ToastUtils.showToast(ActivityDetailPageCp.this, "onFailure");
                hideLoading();
                if (imageList.size() == 0) {
                    showNetError();
                }
            }
        });

    }

    @Override
    protected boolean handleSwipeLeft() {
        // Only on the last item does the swipe finish the screen and get consumed; with 10 images
        // that is position 9. Anywhere else it returns false.
        if (viewPager.getCurrentItem() == imageList.size() - 1 && !isFinishing) {
            isFinishing = true;
            finish();
            overridePendingTransition(R.anim.activity_retain, R.anim.activity_out_right2left1);

            return true;
        }


        return false;
    }

    @Override
    protected boolean handleSwipeRight() {
        // Mirror of the left swipe: finishes only from position 0.
        if (viewPager.getCurrentItem() == 0 && !isFinishing) {
            isFinishing = true;
            finish();
            overridePendingTransition(R.anim.activity_retain, R.anim.activity_out_left2right);

            return true;
        }

        return false;
    }

    @Override
    protected void onDestroy() {
        // Leaves the shared detail list before the base teardown runs.
        ArrayList<Activity> activityList = ((GarteLinYiTuApp) getApplication()).getDetailPageActivities();
        activityList.remove(this);
        super.onDestroy();
    }

    @Override
    protected boolean handleSwipeDown() {
        // Down and up swipes finish from any position; each first closes the other screens opened
        // from the detail root, then records statistics event 48 (49 for up) with "3".
        if (!isFinishing) {
            isFinishing = true;
            finishOtherActivitiesIfFromScheme();
            StatisticsAgent.getInstance(this).setEvent(48, "3", null).send();

            finish();
            overridePendingTransition(R.anim.activity_retain, R.anim.activity_out_top2bottom);

            return true;
        }
        return false;
    }

    @Override
    protected boolean handleSwipeUp() {
        if (!isFinishing) {
            isFinishing = true;
            finishOtherActivitiesIfFromScheme();
            StatisticsAgent.getInstance(this).setEvent(49, "3", null).send();
            finish();
            overridePendingTransition(R.anim.activity_retain, R.anim.activity_out_bottom2top);

            return true;
        }
        return false;
    }

    @Override
    protected boolean onImageLongPress(MotionEvent e) {
        // Opens the download panel only if it exists and is hidden, and returns false either way.
        if (downloadLayout != null) {
            if (downloadLayout.getVisibility() != View.VISIBLE) {
                showDownloadPanel();
            }
        }
        return false;
    }

    /**
     * 关闭详情页栈底的页面及其之后打开的其他页面（当前页除外）
     */
    protected void finishOtherActivitiesIfFromScheme() {
        // Index 0 of the detail list is taken as the root, so the list must be non-empty; when
        // this screen is the root, nothing is closed. Otherwise the root, plus every activity
        // after it in getAllActivities except this one, is finished. With all = [A, R, X, D, this]
        // and root R, it finishes R, X and D, leaving A and this.
        GarteLinYiTuApp application = (GarteLinYiTuApp) getApplication();
        ArrayList<Activity> activityRequest = application.getDetailPageActivities();
        Activity rootActivity = activityRequest.get(0);
        if (rootActivity == this) {
            return;
        }

        ArrayList<Activity> activityList = application.getAllActivities();
        ArrayList<Activity> finishActivities = new ArrayList<>();
        finishActivities.add(rootActivity);

        boolean bRoot = true;
        for (int i = 0; i < activityList.size(); i++) {
            if (bRoot) {
                if (activityList.get(i) == rootActivity) {
                    bRoot = false;
                }
                continue;
            }
            if (activityList.get(i) != this) {
                finishActivities.add(activityList.get(i));
            }

        }

        for (int i = 0; i < finishActivities.size(); i++) {
            finishActivities.get(i).finish();
        }

    }
}
