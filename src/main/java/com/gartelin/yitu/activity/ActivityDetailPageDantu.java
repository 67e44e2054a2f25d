/*
 * Shows one image, passed in the intent as a parcelable MainImageBean, in the detail pager from
 * ActivityDetailPageBase_old. loadNextPage wraps that bean in a one-item list, caches its tags and
 * appends it, clearing hasMore so paging stops. Every left, right or down swipe finishes the
 * screen with a matching exit animation and is consumed; a down swipe also records statistics
 * event 48 with "1".
 */
package com.gartelin.yitu.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.gartelin.statistics.StatisticsAgent;
import com.gartelin.yitu.R;
import com.gartelin.yitu.bean.MainImageBean;

import java.util.ArrayList;
import java.util.List;

public class ActivityDetailPageDantu extends ActivityDetailPageBase_old {
    public final static String EXTRA_KEY_DATA = "key_data";
    public MainImageBean imageBean;

    @Override
    protected void onViewsReady(Bundle savedInstanceState) {
        super.onViewsReady(savedInstanceState);
        initGestureDetector();
        imageBean = getIntent().getParcelableExtra(EXTRA_KEY_DATA);
        loadNextPage();
    }

    @Override
    protected void loadNextPage() {
        // Sets both paging flags to false before appending the single bean; each call appends that
        // bean once more.
        hasMore = false;
        isLoadingMore = false;
        List<MainImageBean> beanList = new ArrayList<>();
        beanList.add(imageBean);
        cacheTags(beanList);
        appendImages(beanList);
    }

    @Override
    protected boolean handleSwipeLeft() {
        finish();
        overridePendingTransition(R.anim.activity_retain, R.anim.activity_out_right2left1);
        return true;
    }

    @Override
    protected boolean handleSwipeRight() {
        finish();
        overridePendingTransition(R.anim.activity_retain, R.anim.activity_out_left2right);
        return true;
    }

    @Override
    protected boolean handleSwipeDown() {
        StatisticsAgent.getInstance(this).setEvent(48, "1", null).send();

        finish();
        overridePendingTransition(R.anim.activity_retain, R.anim.activity_out_top2bottom);

        return true;
    }

    @Override
    protected boolean onImageLongPress(MotionEvent e) {
        // As in ActivityDetailPageCp: opens the download panel only when it exists and is hidden,
        // and returns false.
        if (downloadLayout != null) {
            if (downloadLayout.getVisibility() != View.VISIBLE) {
                showDownloadPanel();
            }
        }
        return false;
    }
}
