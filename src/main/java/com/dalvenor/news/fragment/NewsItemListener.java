/*
 * Sends a tapped list row to the screen for its kind, checking the ad mark first, then the
 * duration, then the seetype. Non-ad rows are first recorded in the adapter and in browse history,
 * then started for a result. Ads are reported to the server and started without a result. Each
 * started screen uses the same open transition.
 */
package com.dalvenor.news.fragment;

import android.content.Intent;
import android.text.TextUtils;

import com.dalvenor.news.activity.NewsDetailActivity_;
import com.dalvenor.news.activity.NewsDetailVerticalActivity_;
import com.dalvenor.news.activity.VideoActivity_;
import com.dalvenor.news.activity.WebIexploreActivity_;
import com.dalvenor.news.model.NewsObject;
import com.dalvenor.news.net.NewsRequest;
import com.dalvenor.news.util.ActivityTransition;

/**
 * A tap on a list row: an ad opens its page in the in-app browser; a video opens the player; an album (seetype
 * "1") the album detail; other news the article detail (request code 2).
 */
public class NewsItemListener {
    private final NewsListFragment fragment;

    NewsItemListener(NewsListFragment fragment) {
        this.fragment = fragment;
    }

    public void onNewsClick(int position, NewsObject news, String categoryId) {
        // Does nothing once the fragment is detached, because every intent needs its activity.
        if (fragment.getActivity() == null) return;
        if ("1".equals(news.getAdMark())) {
            new NewsRequest(fragment.getActivity(), null).reportAd(news.getAdid(), "0", "1");
            Intent intent = WebIexploreActivity_.intentBuilder(fragment.getActivity()).get();
            intent.putExtra("title", news.getTitle());
            intent.putExtra("url", news.getAdUrl());
            fragment.startActivity(intent);
        } else {
            fragment.newsAdapter.setCurrentNews(news);
            fragment.newsAdapter.setPosition(position);
            fragment.recordBrowse(true);
            Intent intent;
            // A non-empty duration marks a video. For example, a row with a duration goes to the
            // player even if its seetype is "1".
            if (!TextUtils.isEmpty(news.getDuration())) {
                intent = new Intent(fragment.getActivity(), VideoActivity_.class);
                intent.putExtra("type", "1");
                intent.putExtra("url", news.getSourceurl());
            } else {
                intent = "1".equals(news.getSeetype()) ? NewsDetailActivity_.newBuilder(fragment.getActivity()).build()
                        : NewsDetailVerticalActivity_.newBuilder(fragment.getActivity()).build();
                intent.putExtra("current", 0);
                // Tag lists have no newsType, so the channel falls back to the tag name.
                intent.putExtra("channel", fragment.newsType != null ? fragment.newsType.getName() : fragment.tagsName);
                intent.putExtra("lanmuid", news.getChid());
                intent.putExtra("comefrom", 1);
            }
            intent.putExtra("id", news.getId());
            fragment.startActivityForResult(intent, 2);
        }
        ActivityTransition.open(fragment.getActivity());
    }
}
