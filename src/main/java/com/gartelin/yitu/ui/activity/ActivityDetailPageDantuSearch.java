/*
 * Opens the detail pager for a search, with DantuSearchPresenter holding the key from the intent.
 * Results passed in with a start index are shown directly, and paging resumes after them;
 * otherwise the presenter loads the first page. Flings past either end finish the page, and flings
 * up or down also log statistics events 48 and 49 with "4" before finishing.
 */
package com.gartelin.yitu.ui.activity;

import android.os.Bundle;

import com.gartelin.statistics.StatisticsAgent;
import com.gartelin.yitu.R;
import com.gartelin.yitu.a_temp.activity.ActivityDetailPageBase;
import com.gartelin.yitu.presenter.BasePresenter;
import com.gartelin.yitu.presenter.DantuSearchPresenter;
import com.gartelin.yitu.util.AppConstants;

import java.util.ArrayList;

public class ActivityDetailPageDantuSearch extends ActivityDetailPageBase {
    public static final String EXTRA_DATA = "data";
    public static final String EXTRA_INDEX = "index";
    public static final String EXTRA_KEY = "key";

    private DantuSearchPresenter pagePresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList models = getIntent().getParcelableArrayListExtra(EXTRA_DATA);
        String searchKey = getIntent().getStringExtra(EXTRA_KEY);
        // The keyword is set before either branch, so it is in place for loadFirstPage or any
        // later page request.
        pagePresenter.setKeyword(searchKey);

        if (models != null && models.size() > 0) {
            // Rounds the item count up to whole pages and adds one. Example: if PAGE_SIZE were 20,
            // 40 items give (40 + 19) / 20 = 2, so the next page is 3.
            int totalPage = (((models.size() + AppConstants.PAGE_SIZE - 1) / AppConstants.PAGE_SIZE)) + 1;
            pagePresenter.setNextPage(totalPage);
            initialIndex = getIntent().getIntExtra(EXTRA_INDEX, 0);
            onDataLoaded(models);
        } else {
            pagePresenter.loadFirstPage();
        }


    }

    @Override
    protected BasePresenter createPresenter() {
        pagePresenter = new DantuSearchPresenter(this);
        return pagePresenter;
    }

    @Override
    protected boolean onFlingLeft() {
        // Finishes only past the last item, when no more pages remain and the base is not busy.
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
    protected boolean onFlingDown() {
        if (!isBusy()) {
            StatisticsAgent.getInstance(this).onEvent(48, "4", null).commit();
            finish();
            overridePendingTransition(R.anim.activity_retain, R.anim.activity_out_top2bottom);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFlingUp() {
        if (!isBusy()) {
            StatisticsAgent.getInstance(this).onEvent(49, "4", null).commit();
            finish();
            overridePendingTransition(R.anim.activity_retain, R.anim.activity_out_bottom2top);
            return true;
        }
        return false;
    }

}
