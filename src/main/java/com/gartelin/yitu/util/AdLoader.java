package com.gartelin.yitu.util;

import android.content.Context;
import android.view.View;

import com.gartelin.ad.model.bid.response.AdResponseModel;

/**
 * Ads inside the pagers (slot type 0 home, 2 tag text, 3 group) on the ad SDK copy's beans. The ad requests and
 * reports are written with the detail-page actions; until then no ad is loaded (onAdFailed) and nothing is reported.
 */
public class AdLoader {
    protected final Context context;
    protected final int slotType;

    public AdLoader(Context context, int slotType) {
        this.context = context;
        this.slotType = slotType;
    }

    /** Loads the text ad of a page's tags. */
    public void loadTagAd(String typeName, String tags, AdCallback callback) {
        callback.onAdFailed();
    }

    public static void reportShow(Context context, AdResponseModel ad) {
    }

    public static void onAdClick(Context context, AdResponseModel ad) {
    }

    public static abstract class AdCallback {
        public void onAdFailed() {
        }

        public void onAdLoaded(int typeCode, View view, AdResponseModel ad) {
        }
    }
}
