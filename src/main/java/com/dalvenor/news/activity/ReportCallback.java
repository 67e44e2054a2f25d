/*
 * Works on NewsDetailActivity's shared state: images, the list the pager's DetailAdapter was built
 * with, gets one extra ImageObject marked as an ad, and isAdPage keeps the album to a single ad
 * page.
 */
package com.dalvenor.news.activity;

import android.os.Message;

import com.dalvenor.news.model.ADObject;
import com.dalvenor.news.model.ImageObject;
import com.dalvenor.news.request.Callback;
import com.dalvenor.news.util.AdSchedule;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Reply to the album's ad request (position 1004): the first ad in its period becomes the album's last page.
 */
class ReportCallback extends Callback {
    private final NewsDetailActivity activity;

    ReportCallback(NewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(long reqId, Message message) {
        ArrayList<ADObject> ads;
        try {
            ads = new Gson().fromJson((String) message.obj, new TypeToken<ArrayList<ADObject>>() {
            }.getType());
        } catch (JsonParseException e) {
            return;
        }
        // isAdPage ends the loop once an ad is added and also stops a second reply from adding
        // another page.
        for (int i = 0; ads != null && i < ads.size() && !activity.isAdPage; i++) {
            ADObject ad = ads.get(i);
            if (!AdSchedule.getInstance().isInPeriod(ad.getStart_date(), ad.getEnd_date())) continue;
            ImageObject page = new ImageObject();
            page.setAdMark("1");
            page.setAdObject(ad);
            activity.adObject = ad;
            activity.images.add(page);
            activity.isAdPage = true;
            // The adapter is told after the list grows so the pager counts the new last page.
            activity.detailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A failed ad request leaves the album as it is.
     */
    @Override
    public void onFailure(long reqId, Message message) {
    }
}
