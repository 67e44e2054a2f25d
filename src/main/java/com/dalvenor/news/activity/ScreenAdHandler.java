/*
 * Runs on the main looper; arg1 equal to 1 marks a good reply whose obj is the raw JSON ad list,
 * and that raw text, not the parsed list, is what gets cached under "news_ad_1001_0_0".
 */
package com.dalvenor.news.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalvenor.news.model.ADObject;
import com.dalvenor.news.util.CacheUtil;
import com.dalvenor.news.util.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Reply to the splash ad request: the ads are kept for the next start (none: the default images are shown) and
 * their images fetched ahead.
 */
class ScreenAdHandler extends Handler {
    private final ScreenActivity activity;

    ScreenAdHandler(ScreenActivity activity) {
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
            // Unreadable JSON leaves the cached ads and images untouched.
            return;
        }
        // An empty or null list stores an empty string, replacing any earlier ads.
        CacheUtil.getInstance(activity).putString("news_ad_1001_0_0", ads == null || ads.isEmpty() ? "" : (String) msg.obj);
        ImageLoader loader = new ImageLoader(activity);
        for (int i = 0; ads != null && i < ads.size(); i++) {
            // isCached skips images already held, so only new ones are fetched.
            if (!loader.isCached(ads.get(i).getImgurl(), 0)) loader.load(ads.get(i).getImgurl(), false, true, null, 0, true);
        }
    }
}
