/*
 * Runs on the main looper; arg1 equal to 1 marks a good reply with the JSON ad list in obj. The
 * chosen ad goes into activity.adObject at once, its image later into activity.bitmap, and then
 * the list's adapter is notified.
 */
package com.dalvenor.news.activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.BaseAdapter;

import com.dalvenor.news.model.ADObject;
import com.dalvenor.news.util.AdSchedule;
import com.dalvenor.news.util.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Reply to the article's ad request (position 1004): the first ad in its period is kept and, once its image is
 * loaded, shows at the end of the article.
 */
class RecommendHandler extends Handler {
    private final NewsDetailVerticalActivity activity;

    RecommendHandler(NewsDetailVerticalActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.arg1 != 1) return;
        ArrayList<ADObject> ads;
        try {
            ads = new Gson().fromJson((String) msg.obj, new TypeToken<ArrayList<ADObject>>() {
            }.getType());
        } catch (JsonParseException e) {
            // Bad JSON is dropped silently; ads may still be null for an empty body, which the
            // loop condition covers.
            return;
        }
        for (int i = 0; ads != null && i < ads.size(); i++) {
            // Ads are tried in list order; the first whose start and end dates AdSchedule accepts
            // wins.
            if (AdSchedule.getInstance().isInPeriod(ads.get(i).getStart_date(), ads.get(i).getEnd_date())) {
                activity.adObject = ads.get(i);
                new ImageLoader(activity).load(activity.adObject.getImgurl(), false, true, new ImageLoader.ImageCallback() {
                    @Override
                    public void onImageLoaded(boolean finished, Object bitmap, String url) {
                        // Partial or failed loads are ignored; only a finished, non-null bitmap
                        // triggers a redraw.
                        if (!finished || bitmap == null) return;
                        activity.bitmap = (Bitmap) bitmap;
                        ((BaseAdapter) activity.listView.getRefreshableView().getAdapter()).notifyDataSetChanged();
                    }
                }, 2, true);
                // Later ads are not looked at once one has been taken.
                return;
            }
        }
    }
}
