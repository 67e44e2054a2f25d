/*
 * Tabbed screen whose pages come from AdapterCpAll, fed with the CP type list the launching intent
 * carries under CP_TYPE_EXTRA and linked to the TabLayout. The activity owns one CpModel and
 * exposes loadCpPage as a pass-through for code holding a reference to it. After setup, tab
 * margins are adjusted by reflection into the TabLayout's internal strip.
 */
package com.gartelin.yitu.a_temp.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.gartelin.yitu.R;
import com.gartelin.yitu.bean.CpBean;
import com.gartelin.yitu.adapter.AdapterCpAll;
import com.gartelin.yitu.data.callback.DataCallback;
import com.gartelin.yitu.data.source.CpModel;
import com.gartelin.yitu.util.ClickUtil;
import com.gartelin.yitu.util.DensityUtil;
import com.gartelin.yitu.util.StatusBarUtil;

import java.lang.reflect.Field;
import java.util.List;

public class ActivityCpAll extends ActivityBase implements View.OnClickListener {
    public static final String CP_TYPE_EXTRA = "cptype";

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private CpModel cpModel = new CpModel();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this);
        setContentView(R.layout.activity_cpall);
        // Turns off the base class's activity-level page start and end events for this screen;
        // session events are still reported.
        setPageTracked(true);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.back).setOnClickListener(this);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        AdapterCpAll adapter = new AdapterCpAll(getSupportFragmentManager(), this);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // Set after the ViewPager is linked to the tabs; setTabMargin runs afterwards because it
        // only adjusts tab views already in the strip.
        adapter.setCpTypes(getIntent().getParcelableArrayListExtra(CP_TYPE_EXTRA));
        // A reflection failure is caught and printed, leaving the default tab spacing.
        try {
            setTabMargin(tabLayout, DensityUtil.dpToPx(this, 12.0F));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadCpPage(String section, int page, int size, DataCallback<List<CpBean>> callback) {
        cpModel.loadCps(section, page, size, callback);
    }

    // Sets the left and right margin of every tab view inside the TabLayout's strip, found by reflection.
    private void setTabMargin(TabLayout tabs, final int margin) throws Exception {
        // The field is looked up on the runtime class, so for a TabLayout subclass it is not a
        // declared field and the call throws, which initViews catches.
        Field field = tabs.getClass().getDeclaredField("mTabStrip");
        field.setAccessible(true);
        LinearLayout mTabStrip = (LinearLayout) field.get(tabs);
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            View child = mTabStrip.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) child.getLayoutParams();
            if (layoutParams == null) {
                // -1 is MATCH_PARENT and -2 is WRAP_CONTENT: existing params are switched to wrap
                // their content, missing ones get match-parent params. Example: a margin of 24 px
                // puts 24 px on each side, so neighbouring tabs sit 48 px apart.
                layoutParams = new LinearLayout.LayoutParams(-1, -1);
            } else {
                layoutParams.width = -2;
            }
            layoutParams.leftMargin = margin;
            layoutParams.rightMargin = margin;
            child.setLayoutParams(layoutParams);
            child.invalidate();
        }
    }

    @Override
    public void onClick(View v) {
        if (ClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.overridePendingTransition(R.anim.activity_in_left2right,
                R.anim.activity_out_left2right);
    }
}
