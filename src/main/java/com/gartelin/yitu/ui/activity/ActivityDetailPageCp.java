/*
 * Shows a swipeable detail pager driven by DetailPageCpPresenter, built from the cpId read from
 * the intent in createPresenter. Each instance joins the application's shared list of detail
 * activities, capped at 15 by finishing the oldest, and leaves it in onDestroy. Flinging past
 * either end closes the page. Flinging up or down first closes the whole run of activities opened
 * from the first detail page, then logs a statistics event and finishes.
 */
package com.gartelin.yitu.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.gartelin.statistics.StatisticsAgent;
import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.R;
import com.gartelin.yitu.a_temp.activity.ActivityDetailPageBase;
import com.gartelin.yitu.presenter.BasePresenter;
import com.gartelin.yitu.presenter.DetailPageCpPresenter;
import com.gartelin.yitu.util.DensityUtil;
import com.gartelin.yitu.ui.view.DetailPageCpView;

import java.util.ArrayList;

public class ActivityDetailPageCp extends ActivityDetailPageBase implements DetailPageCpView {
    public static final String EXTRA_CP_ID = "cpid";
    DetailPageCpPresenter pagePresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ArrayList<Activity> list = ((GarteLinYiTuApp) getApplication()).getDetailActivities();
        list.add(this);

        // Keeps at most 15 entries: adding a 16th removes and finishes the oldest detail activity.
        if (list.size() > 15) {
            list.remove(0).finish();
        }

        fromCp = true;

        cpTitle.setBackgroundResource(R.drawable.bg_selector_cpname_follow);
        cpTitle.setPadding(DensityUtil.dip2px(this, 6.0f), DensityUtil.dip2px(this, 1.0f), DensityUtil.dip2px(this, 25.0f), DensityUtil.dip2px(this, 2.0f));

        // Uses the cpId assigned in createPresenter.
        checkCpCollected(cpId);
    }

    @Override
    protected BasePresenter createPresenter() {
        cpId = getIntent().getStringExtra(EXTRA_CP_ID);
        pagePresenter = new DetailPageCpPresenter(cpId, this);
        return pagePresenter;
    }

    @Override
    protected boolean onFlingLeft() {
        // Closes only when the presenter reports no more pages, the last item is showing and the
        // base is not busy; returning false leaves the gesture unhandled here.
        if (!pagePresenter.hasMore && viewPager.getCurrentItem() == adapter.getDataList().size() - 1 && !isBusy()) {
            finish();
            overridePendingTransition(R.anim.activity_retain, R.anim.activity_out_right2left1);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFlingRight() {
        if (viewPager.getCurrentItem() == 0 && !isBusy()) {
            finish();
            overridePendingTransition(R.anim.activity_retain, R.anim.activity_out_left2right);
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        ((GarteLinYiTuApp) getApplication()).getDetailActivities().remove(this);
        super.onDestroy();
    }

    @Override
    protected boolean onFlingDown() {
        if (!isBusy()) {
            // Runs before the statistics event and finish(), so the earlier detail pages close
            // together with this one.
            initViews();
            StatisticsAgent.getInstance(this).onEvent(48, "3", null).commit();
            finish();
            overridePendingTransition(R.anim.activity_retain, R.anim.activity_out_top2bottom);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFlingUp() {
        if (!isBusy()) {
            initViews();
            StatisticsAgent.getInstance(this).onEvent(49, "3", null).commit();
            finish();
            overridePendingTransition(R.anim.activity_retain, R.anim.activity_out_bottom2top);
            return true;
        }
        return false;
    }

    /**
     * 关闭从第一个详情页开始打开的所有Activity
     */
    protected void initViews() {
        GarteLinYiTuApp application = (GarteLinYiTuApp) getApplication();
        // get(0) assumes a non-empty list; onCreate adds this activity to it.
        Activity activity = (Activity) application.getDetailActivities().get(0);
        if (activity != this) {
            ArrayList list = application.getActivities();
            ArrayList toFinish = new ArrayList();
            int indexOf = list.indexOf(activity);
            // Example: with activities [A, B, D1, D2, this] and D1 first in the detail list,
            // indexOf is 2, so D1, D2 and this are collected. An index of 0 or -1 collects
            // nothing.
            if (indexOf > 0) {
                int i = indexOf;
                while (i < list.size()) {
                    toFinish.add(list.get(i));
                    i++;
                }
            }
            // All targets are collected before any finish() runs, so the range is fixed first.
            for (int i = 0; i < toFinish.size(); i++) {
                ((Activity) toFinish.get(i)).finish();
            }
        }
    }


}
