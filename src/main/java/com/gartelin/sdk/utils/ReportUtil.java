/*
 * Opens an ad's landing URL and reports its click and impression URLs, reading only the first bid
 * of the first seat; every upload result is ignored.
 */
package com.gartelin.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.gartelin.sdk.callback.ReportSuccessListener;
import com.gartelin.sdk.entity.UpLoadInfo;
import com.gartelin.sdk.http.AdHttpMethods;
import com.gartelin.sdk.model.bid.response.AdResponseModel;

/**
 * Like GarteLinReport.ClickAD, but with no WebView fallback, no retry and no offline queue.
 */
public class ReportUtil {

    /**
     * Starts cls with the landing URL under extra mKey, or an ACTION_VIEW for that URL when cls is
     * null, then reports clickthrough from index 1: [landing, c1] uploads c1.
     * PCGNAME_WEBVIEW_TO_ACTVITY is not consulted here.
     */
    public static void ClickAD(Context context, AdResponseModel adBean, Class<?> cls, String mKey) {
        if (adBean != null) {
            try {
                //点击上报
                String clickUrl = adBean.seatbid.get(0).bids.get(0).clickthrough.get(0);

                if (cls != null) {
                    // webview activity跳转
                    Intent it = new Intent(context, cls);
                    it.putExtra(mKey, clickUrl);
                    // NEW_TASK lets a non-Activity context start the activity.
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // A failed start, like an empty clickthrough list, jumps to the catch below
                    // before the loop, so no click URLs are reported.
                    context.startActivity(it);
                } else {
                    // 打开详细的网页
                    Uri uri = Uri.parse(clickUrl);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(it);

                }

                //上报点击地址
                for (int i = 1; i < adBean.seatbid.get(0).bids.get(0).clickthrough.size(); i++) {
                    AdHttpMethods.getInstance().uploadShowData(context, UpLoadInfo.getUploadUrl(context, adBean.seatbid.get(0).bids.get(0).clickthrough.get(i)), new ReportSuccessListener() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uploads every trackurls entry after mapping it through UpLoadInfo.getUploadUrl; a null model
     * does nothing, and a null list or missing bid is caught and printed.
     */
    public static void ShowAD(Context context, AdResponseModel adBean) {
        //展示上报
        if (adBean != null) {
            try {
                for (int i = 0; i < adBean.seatbid.get(0).bids.get(0).trackurls.size(); i++) {
                    AdHttpMethods.getInstance().uploadShowData(context, UpLoadInfo.getUploadUrl(context,
                            adBean.seatbid.get(0).bids.get(0).trackurls.get(i)), new ReportSuccessListener() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
