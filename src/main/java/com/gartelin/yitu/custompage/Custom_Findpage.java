/*
 * Switches a content area between two fragments, FragmentZuixian and FragmentHaoban, using two
 * selectable tab views inflated from customview_findpage. init must run once with the host
 * activity before any click, because it binds the tabs and takes the activity's support
 * FragmentManager. It then reuses any fragments the manager already holds under their tags and
 * shows the Zuixian one. Each show method marks its own tab selected, hides the other fragment if
 * it exists, and adds its own fragment the first time or just shows it afterwards.
 */
package com.gartelin.yitu.custompage;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.gartelin.yitu.R;
import com.gartelin.yitu.fragment.FragmentHaoban;
import com.gartelin.yitu.fragment.FragmentZuixian;

public class Custom_Findpage extends LinearLayout implements View.OnClickListener {

    private FragmentActivity mActivity;
    /**
     * Tags let init find fragments the FragmentManager already holds, such as after the activity
     * is recreated, instead of adding a second copy.
     */
    private final String ZUIXIAN_TAG = "zuixian";
    private final String HAOBAN_TAG = "haoban";

    private View mTvZuixian;
    private View mTvHaoban;

    private FragmentManager mFragmentManager;
    private FragmentZuixian mFragmentZuixian;
    private FragmentHaoban mFragmentHaoban;

    public Custom_Findpage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // Attaches the inflated layout to this view, so findViewById in init can reach the zuixian
        // and haoban tabs.
        LayoutInflater.from(context).inflate(R.layout.customview_findpage, this, true);
    }

    public Custom_Findpage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Custom_Findpage(Context context) {
        this(context, null);
    }

    public void init(FragmentActivity activity) {
        mActivity = activity;

        mTvZuixian = findViewById(R.id.zuixian);
        mTvHaoban = findViewById(R.id.haoban);
        mTvZuixian.setOnClickListener(this);
        mTvHaoban.setOnClickListener(this);
        mFragmentManager = mActivity.getSupportFragmentManager();

        // The tag is looked up only while the field is still empty, so a repeated init keeps the
        // fragment it already has.
        if (mFragmentZuixian == null) {
            Fragment mfragment = mFragmentManager.findFragmentByTag(ZUIXIAN_TAG);
            if (mfragment != null) {
                mFragmentZuixian = (FragmentZuixian) mfragment;
            }
        }
        if (mFragmentHaoban == null) {
            Fragment mfragment = mFragmentManager.findFragmentByTag(HAOBAN_TAG);
            if (mfragment != null) {
                mFragmentHaoban = (FragmentHaoban) mfragment;
            }
        }
        // This needs mFragmentManager set above; whatever was visible before, Zuixian ends up
        // shown and Haoban hidden.
        showZuixianFragment();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.zuixian:
                showZuixianFragment();
                break;
            case R.id.haoban:
                showHaobanFragment();
                break;
        }
    }

    private void showZuixianFragment() {
        mTvZuixian.setSelected(true);
        mTvHaoban.setSelected(false);

        FragmentTransaction transaction = mFragmentManager.beginTransaction();

        // Null here means Haoban was never created, so there is nothing to hide.
        if (mFragmentHaoban != null) {
            transaction.hide(mFragmentHaoban);
        }

        // The first call creates the fragment and adds it into R.id.content under its tag; later
        // calls only unhide it, keeping the same instance.
        if (mFragmentZuixian == null) {
            mFragmentZuixian = FragmentZuixian.newInstance();
            transaction.add(R.id.content, mFragmentZuixian, ZUIXIAN_TAG);
        } else {
            transaction.show(mFragmentZuixian);
        }
        transaction.commit();
    }

    private void showHaobanFragment() {
        mTvZuixian.setSelected(false);
        mTvHaoban.setSelected(true);

        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (mFragmentZuixian != null) {
            transaction.hide(mFragmentZuixian);
        }
        if (mFragmentHaoban == null) {
            mFragmentHaoban = FragmentHaoban.newInstance();
            transaction.add(R.id.content, mFragmentHaoban, HAOBAN_TAG);
        } else {
            transaction.show(mFragmentHaoban);
        }
        transaction.commit();
    }

}
