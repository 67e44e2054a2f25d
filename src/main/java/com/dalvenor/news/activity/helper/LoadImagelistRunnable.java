/*
 * Meant to run off the main thread: it walks a snapshot of the news and asks ImageLoader to fetch
 * each first image not yet cached at size type 2.
 */
package com.dalvenor.news.activity.helper;

import android.content.Context;
import android.text.TextUtils;

import com.dalvenor.news.model.NewsObject;
import com.dalvenor.news.util.ImageLoader;

import java.util.ArrayList;

/**
 * Fetches the list images of some news ahead into the image cache.
 */
public class LoadImagelistRunnable implements Runnable {
    private final Context context;
    private final ArrayList<NewsObject> news;

    public LoadImagelistRunnable(Context context, ArrayList<NewsObject> news) {
        this.context = context;
        // Copied here so that changes the caller makes to its list later do not affect the run.
        this.news = new ArrayList<NewsObject>(news);
    }

    @Override
    public void run() {
        ImageLoader loader = new ImageLoader(context);
        for (NewsObject item : news) {
            // Empty URLs and images already cached at size 2 are skipped.
            if (!TextUtils.isEmpty(item.getUrl_1()) && !loader.isCached(item.getUrl_1(), 2)) {
                loader.load(item.getUrl_1(), false, true, null, 2, true);
            }
        }
    }
}
