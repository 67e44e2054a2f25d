package com.gartelin.yitu.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.gartelin.ad.entity.AppInfo;
import com.gartelin.ad.entity.DeviceInfo;
import com.gartelin.ad.entity.UpLoadInfo;
import com.gartelin.ad.entity.UserInfo;
import com.gartelin.ad.model.bid.NativeBean;
import com.gartelin.ad.model.bid.request.ImpBean;
import com.gartelin.ad.model.bid.request.TotalBean;
import com.gartelin.ad.model.bid.response.AdResponseModel;
import com.gartelin.ad.model.bid.response.BidBean;
import com.gartelin.sdk.http.AdHttpMethods;
import com.gartelin.yitu.GarteLinYiTuApp;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Ads inside the pagers (slot type 0 home, 2 tag text, 3 group) on the ad SDK copy's beans (com.gartelin.ad): the bid
 * request goes to the ad server (the system property gartelin.ad.url, else the SDK's server) with the page's channel
 * and tags; the answer comes back on the main thread. Shows and clicks are reported to the ad's tracking URLs.
 */
public class AdLoader {
    /** Ad slot of the text ad above a page's tags. */
    public static final String TAG_AD_ID = "YOUR_TAG_AD_ID";
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    protected final Context context;
    protected final int slotType;

    public AdLoader(Context context, int slotType) {
        this.context = context;
        this.slotType = slotType;
    }

    /** Loads the text ad of a page: its channel (typeName) and its tags joined by commas. */
    public void loadTagAd(String typeName, String tags, final AdCallback callback) {
        ImpBean imp = new ImpBean();
        imp.id = "1";
        imp.tagid = TAG_AD_ID;
        imp.nativeX = new NativeBean();
        TotalBean request = new TotalBean();
        request.id = UUID.randomUUID().toString();
        request.imp = Collections.singletonList(imp);
        request.app = AppInfo.getApp(context, typeName, tags);
        request.device = DeviceInfo.getDevice(context);
        request.user = UserInfo.getUser(context, GarteLinYiTuApp.clientId);
        String url = System.getProperty("gartelin.ad.url", AdHttpMethods.BASE_URL) + AdHttpMethods.BIDREQUEST;
        HTTP.newCall(new Request.Builder().url(url).post(RequestBody.create(MediaType.parse("application/json; charset=UTF-8"),
                new Gson().toJson(request))).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(callback, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                AdResponseModel ad = null;
                try {
                    ad = new Gson().fromJson(response.body().string(), AdResponseModel.class);
                } catch (RuntimeException e) {
                    LogUtil.d("AdLoader", "bad ad answer: " + e);
                } finally {
                    response.close();
                }
                answer(callback, ad != null && ad.Code == 0 && bid(ad) != null ? ad : null);
            }
        });
    }

    private void answer(final AdCallback callback, final AdResponseModel ad) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (ad == null) {
                    callback.onAdFailed();
                } else {
                    callback.onAdLoaded(slotType, null, ad);
                }
            }
        });
    }

    /** The ad's first bid, or null. */
    private static BidBean bid(AdResponseModel ad) {
        return ad == null || ad.seatbid == null || ad.seatbid.isEmpty() || ad.seatbid.get(0).bids == null
                || ad.seatbid.get(0).bids.isEmpty() ? null : ad.seatbid.get(0).bids.get(0);
    }

    /** Reports that the ad was shown (its tracking URLs). */
    public static void reportShow(Context context, AdResponseModel ad) {
        BidBean bid = bid(ad);
        if (bid != null) {
            report(context, bid.trackurls, 0);
        }
    }

    /** Opens the ad's landing page and reports the click (the other click URLs). */
    public static void onAdClick(Context context, AdResponseModel ad) {
        BidBean bid = bid(ad);
        if (bid == null || bid.clickthrough == null || bid.clickthrough.isEmpty()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bid.clickthrough.get(0)));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        report(context, bid.clickthrough, 1);
    }

    private static void report(Context context, List<String> urls, int from) {
        for (int i = from; urls != null && i < urls.size(); i++) {
            HTTP.newCall(new Request.Builder().url(UpLoadInfo.getUploadUrl(context, urls.get(i))).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) {
                    response.close();
                }
            });
        }
    }

    public static abstract class AdCallback {
        public void onAdFailed() {
        }

        public void onAdLoaded(int typeCode, View view, AdResponseModel ad) {
        }
    }
}
