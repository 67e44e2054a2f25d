/*
 * Handles a tap on an album's ad page: it reports the ad click through NewsRequest.reportAd, then
 * opens the ad's title and URL in WebIexploreActivity_ with the open transition.
 */
package com.dalvenor.news.fragment;

import android.content.Intent;
import android.view.View;

import com.dalvenor.news.activity.WebIexploreActivity_;
import com.dalvenor.news.net.NewsRequest;
import com.dalvenor.news.util.ActivityTransition;

/**
 * A tap on the album's ad: the click is reported and the ad's page opens in the in-app browser.
 */
class AdClickListener implements View.OnClickListener {
    private final NewsDetailLastADFragment fragment;

    AdClickListener(NewsDetailLastADFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A tap that arrives after the fragment is detached does nothing, since both the report
        // and the activity start need its activity.
        if (fragment.getActivity() == null) return;
        new NewsRequest(fragment.getActivity(), null).reportAd(fragment.adObject.getId(), "0", "1");
        Intent intent = WebIexploreActivity_.intentBuilder(fragment.getActivity()).get();
        intent.putExtra("title", fragment.adObject.getTitle());
        intent.putExtra("url", fragment.adObject.getUrl());
        fragment.startActivity(intent);
        ActivityTransition.open(fragment.getActivity());
    }
}
