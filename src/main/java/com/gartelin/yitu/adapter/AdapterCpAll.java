/*
 * Supplies channel tabs: each page is a FragmentCpAll built from the channel's type id, and each
 * page title is the channel's name. setCpTypes swaps the channel list and moves idBase forward so
 * that new pages get item ids the old ones never used. Because getItemPosition returns
 * POSITION_NONE, every notifyDataSetChanged makes the pager rebuild all pages.
 */
package com.gartelin.yitu.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.gartelin.yitu.bean.ChannelBean;
import com.gartelin.yitu.fragment.FragmentCpAll;

import java.util.ArrayList;

public class AdapterCpAll extends FragmentPagerAdapter {

    private ArrayList<ChannelBean> channels = new ArrayList<>();
    private long idBase = 0;
    private Context context;

    public AdapterCpAll(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    /**
     * Appends to the channels already shown; new item ids continue as idBase plus position.
     */
    public void addChannels(ArrayList<ChannelBean> list) {
        channels.addAll(list);
        notifyDataSetChanged();
    }

    /** The sections (channels) to show as tabs, in place of those shown. */
    public void setCpTypes(ArrayList<ChannelBean> list) {
        // For example, with 5 channels using ids 0 to 4, idBase becomes 5, so the first new
        // channel gets id 5 and the pager does not reuse the old fragment tagged with id 0.
        idBase += channels.size();
        channels.clear();
        addChannels(list);
    }

    @Override
    public Fragment getItem(int position) {
        return FragmentCpAll.newInstance(channels.get(position).getType_id());
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public long getItemId(int position) {
        return idBase + position;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return channels.get(position).getType_name();
    }
}
