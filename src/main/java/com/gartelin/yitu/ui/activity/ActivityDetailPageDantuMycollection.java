/*
 * Opens the detail pager either from a list of items passed in the intent, starting at a given
 * index, or, when that list is missing or empty, by having DantuMycollectionPresenter load the
 * first page. It keeps no shared activity list and logs no statistics; any fling off an end, up or
 * down just finishes it.
 */
package com.gartelin.yitu.ui.activity;

import android.os.Bundle;

import com.gartelin.yitu.R;
import com.gartelin.yitu.a_temp.activity.ActivityDetailPageBase;
import com.gartelin.yitu.presenter.BasePresenter;
import com.gartelin.yitu.presenter.DantuMycollectionPresenter;
import com.gartelin.yitu.util.AppConstants;

import java.util.ArrayList;

public class ActivityDetailPageDantuMycollection extends ActivityDetailPageBase {
    public static final String EXTRA_DATA = "data";
    public static final String EXTRA_INDEX = "index";

    private DantuMycollectionPresenter pagePresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // pagePresenter is set in createPresenter during super.onCreate, so it is ready here.
        ArrayList models = getIntent().getParcelableArrayListExtra(EXTRA_DATA);

        if (models != null && models.size() > 0) {
            // Pages already covered by the passed items, plus one, become the next page to load.
            // Example: if PAGE_SIZE were 20, 25 items give (25 + 19) / 20 = 2, so loading resumes
            // at page 3.
            int totalPage = (((models.size() + AppConstants.PAGE_SIZE - 1) / AppConstants.PAGE_SIZE)) + 1;
            pagePresenter.setNextPage(totalPage);
            // Set before onDataLoaded runs; a missing extra gives 0.
            initialIndex = getIntent().getIntExtra(EXTRA_INDEX, 0);
            onDataLoaded(models);
        } else {
            pagePresenter.loadFirstPage();
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        pagePresenter = new DantuMycollectionPresenter(this);
        return pagePresenter;
    }

    @Override
    protected boolean onFlingLeft() {
        // Needs no more pages, the last item showing and a base that is not busy.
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
            finish();
            overridePendingTransition(R.anim.activity_retain, R.anim.activity_out_top2bottom);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFlingUp() {
        if (!isBusy()) {
            finish();
            overridePendingTransition(R.anim.activity_retain, R.anim.activity_out_bottom2top);
            return true;
        }
        return false;
    }

}
