/*
 * Builds a fixed set of pager tabs whose titles come from three string resources added in order,
 * one FragmentHotlist per tab; the page count is the number of titles.
 */
package com.gartelin.yitu.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.gartelin.yitu.R;
import com.gartelin.yitu.fragment.FragmentHotlist;

import java.util.ArrayList;

/**
 * 专辑榜 Fragment的导航
 *
 */
public class AdapterHotlistVp extends FragmentPagerAdapter {

    private Context mContext;
    private ArrayList<String> mStrings = new ArrayList<String>();

    public AdapterHotlistVp(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
        mStrings.add(mContext.getString(R.string.hotlist_week));
        mStrings.add(mContext.getString(R.string.hotlist_month));
        mStrings.add(mContext.getString(R.string.hotlist_all));
    }

    @Override
    public Fragment getItem(int position) {
        // Positions are zero-based but the fragment receives a one-based index, so the three
        // titles added in the constructor map to 1, 2 and 3.
        return FragmentHotlist.newInstance(position + 1);
    }

    @Override
    public int getCount() {
        return mStrings.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mStrings.get(position);
    }
    
}
