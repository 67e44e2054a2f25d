package com.gartelin.yitu.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.gartelin.yitu.R;
import com.gartelin.yitu.adapter.AdapterHotlistVp;

/** The album ranking: week, month and all-time tabs of FragmentHotlist; extra "initpos" (0..2) picks the tab shown first. */
public class ActivityHotList extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotlist);
        ViewPager pager = (ViewPager) findViewById(R.id.vp);
        pager.setAdapter(new AdapterHotlistVp(getSupportFragmentManager(), this));
        ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(pager);
        pager.setCurrentItem(getIntent().getIntExtra("initpos", 0));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_in_left2right, R.anim.activity_out_left2right);
    }
}
