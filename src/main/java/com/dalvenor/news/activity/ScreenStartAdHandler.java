/*
 * Runs on the main looper; arg1 equal to 1 marks a good reply with the JSON list of
 * DefaultImgObject in obj.
 */
package com.dalvenor.news.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalvenor.news.data.config.AppConfig;
import com.dalvenor.news.model.DefaultImgObject;
import com.dalvenor.news.util.CacheUtil;
import com.dalvenor.news.util.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Reply to the default start image request: the list is kept for the next start and the images fetched ahead.
 */
class ScreenStartAdHandler extends Handler {
    private final ScreenActivity activity;

    ScreenStartAdHandler(ScreenActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.arg1 != 1) return;
        ArrayList<DefaultImgObject> images;
        try {
            images = new Gson().fromJson((String) msg.obj, new TypeToken<ArrayList<DefaultImgObject>>() {
            }.getType());
        } catch (JsonParseException e) {
            // Unreadable JSON keeps the earlier cached list.
            return;
        }
        // The key is DEFAULT_IMG_PREFIX plus "_start"; unlike ScreenAdHandler, the raw text is
        // stored even when the list is empty.
        CacheUtil.getInstance(activity).putString(AppConfig.DEFAULT_IMG_PREFIX + "_" + "start", (String) msg.obj);
        ImageLoader loader = new ImageLoader(activity);
        for (int i = 0; images != null && i < images.size(); i++) {
            // Each url is checked with isCached first, so only images not yet held are loaded,
            // with no callback.
            if (!loader.isCached(images.get(i).getUrl(), 0)) loader.load(images.get(i).getUrl(), false, true, null, 0, true);
        }
    }
}
