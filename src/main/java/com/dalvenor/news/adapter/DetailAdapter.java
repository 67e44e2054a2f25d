/*
 * Supplies a ViewPager with one fragment per entry of the album's image list. Entries whose ad
 * mark is "1" become ad pages; the rest become image pages that receive their position, the total
 * count, the listener and the news title and image text for sharing. The list is shared with the
 * caller, and getItemPosition returns POSITION_NONE, so notifyDataSetChanged rebuilds every page
 * and an appended ad appears.
 */
package com.dalvenor.news.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.dalvenor.news.activity.DetailListener;
import com.dalvenor.news.fragment.ImageFragment_;
import com.dalvenor.news.fragment.NewsDetailLastADFragment_;
import com.dalvenor.news.model.ImageObject;
import com.dalvenor.news.model.NewsObject;

import java.util.ArrayList;

/**
 * Pages of the album detail: one ImageFragment_ per image and, for the ad item at the end, a
 * NewsDetailLastADFragment_.
 */
public class DetailAdapter extends FragmentStatePagerAdapter {

    private final NewsObject news;
    private final ArrayList<ImageObject> images;
    private final DetailListener listener;

    /** images is the album's own list: an ad added to it later shows after notifyDataSetChanged. */
    public DetailAdapter(FragmentManager fm, NewsObject news, ArrayList<ImageObject> images, DetailListener listener) {
        super(fm);
        this.news = news;
        this.images = images;
        this.listener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        ImageObject image = images.get(position);
        if ("1".equals(image.getAdMark())) {
            NewsDetailLastADFragment_ ad = new NewsDetailLastADFragment_();
            ad.setAdObject(image.getAdObject());
            // Tags come from the position; for example, index 4 gives "ad_4" for an ad page or
            // "page_4" for an image page.
            ad.setAdTag("ad_" + position);
            return ad;
        }
        ImageFragment_ page = new ImageFragment_();
        page.setImageObject(image);
        page.setPosition(position);
        page.setListener(listener);
        // Read when the fragment is created; the rebuild on notifyDataSetChanged is what refreshes
        // it after the list grows.
        page.setImageCount(images.size());
        page.setPageTag("page_" + position);
        page.setShareTitle(news.getTitle());
        page.setShareContent(image.getContent());
        return page;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }
}
