/*
 * Makes one news-list page per channel in the list it holds, titled with the channel's name. The
 * list is kept by reference, so changing it needs notifyDataSetChanged.
 */
package com.dalvenor.news.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalvenor.news.fragment.NewsListFragment_;
import com.dalvenor.news.model.NewsTypeObject;

import java.util.ArrayList;

/**
 * The main screen's pages: one news list per channel, titled with the channel's name.
 */
class ChannelPagerAdapter extends FragmentStatePagerAdapter {
    private final FragmentManager manager;
    private final ArrayList<NewsTypeObject> channels;

    ChannelPagerAdapter(FragmentManager manager, ArrayList<NewsTypeObject> channels) {
        super(manager);
        this.manager = manager;
        this.channels = channels;
    }

    @Override
    public Fragment getItem(int position) {
        // A fresh fragment is built each time the pager needs to create the page; it gets the
        // channel at that position and the fragment manager.
        NewsListFragment_ fragment = new NewsListFragment_();
        fragment.setTypeArgs(channels.get(position), manager);
        return fragment;
    }

    @Override
    public int getCount() {
        // The page count is read live from the shared channel list.
        return channels.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return channels.get(position).getName();
    }
}
