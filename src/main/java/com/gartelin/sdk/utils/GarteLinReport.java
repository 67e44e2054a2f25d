/*
 * Sends ad impression and click reports, and queues impression URLs while offline. reportDealwith
 * loads a cached AdResponseModel by id and flushes the offline queue. It then either reports the
 * first bid's trackurls through Click or appends them to the queue under CommonUtil.REPORTS. Click
 * retries each failed URL once, and the queue drains ten URLs per minute. ClickAD opens the first
 * clickthrough URL and reports the rest.
 */
package com.gartelin.sdk.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gartelin.sdk.Activity.WebViewActivity;
import com.gartelin.sdk.callback.ReportListener;
import com.gartelin.sdk.callback.ReportSuccessListener;
import com.gartelin.sdk.entity.UpLoadInfo;
import com.gartelin.sdk.http.AdHttpMethods;
import com.gartelin.sdk.model.bid.response.AdResponseModel;

import java.util.ArrayList;
import java.util.List;

public class GarteLinReport {

    /**
     * Null until reportDealwith first runs; noNetworkDataCache dereferences it, so it must run
     * only after that setup.
     */
    private ACache aCache;
    /**
     * Runs on the main looper, whichever thread first uses the class.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());


    /**
     * The single instance is built when getInstance first loads this holder, and JVM class
     * initialization makes that happen once across threads.
     */
    private static class SingletonHolder {
        private static final GarteLinReport HAOKANREPORT = new GarteLinReport();
    }

    private GarteLinReport() {
    }

    public static GarteLinReport getInstance() {
        return SingletonHolder.HAOKANREPORT;
    }

    /**
     * 有网络时上报缓存起来的上报数据，超过10条时分批次上报
     */
    private void noNetworkDataCache(final Context context) {
        // While offline nothing is sent, and the queue stays unchanged until a later call.
        if (HttpHelp.isConnected(context)) {
            @SuppressWarnings("unchecked")
            ArrayList<String> clickReports = (ArrayList<String>) aCache.getAsObject(CommonUtil.REPORTS);
            if (clickReports != null && clickReports.size() > 0) {
                HaokanaADLog.d("有缓存的需要上报的数据size:" + clickReports.size());
                // Example: with 23 queued URLs, 10 are sent now and 13 are stored; a minute later
                // 10 more go and 3 stay; the next run sends the last 3 through the else branch.
                if (clickReports.size() > 10) {
                    HaokanaADLog.d("有缓存的需要上报的数据size:" + clickReports.size());
                    List<String> tempList = new ArrayList<String>();
                    ArrayList<String> newList = new ArrayList<String>();
                    for (int i = 0; i < clickReports.size(); i++) {
                        if (i < 10) {
                            tempList.add(clickReports.get(i));
                        } else {
                            newList.add(clickReports.get(i));
                        }
                    }
                    Click(context, tempList);
                    aCache.put(CommonUtil.REPORTS, newList);

                    if (mHandler == null) {
                        mHandler = new Handler(Looper.getMainLooper());
                    }
                    // The delayed run checks connectivity again; if the device is offline by then,
                    // the chain stops until reportDealwith is called again.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            HaokanaADLog.d("缓存上报数据大于10条，分批次上报");
                            noNetworkDataCache(context);
                        }
                    }, 60 * 1000);

                } else {
                    HaokanaADLog.d("缓存上报数据小于10条，一次性上报--》" + clickReports.size());
                    // A copy is passed because the next line clears clickReports, while Click's
                    // failure callbacks later read their URL from the list by index.
                    Click(context, new ArrayList<String>(clickReports));
                    clickReports.clear();
                    aCache.put(CommonUtil.REPORTS, clickReports);
                }
            } else {
                HaokanaADLog.d("没有缓存的需要上报的数据");
            }
        }
    }

    /**
     * 上报数据，失败时再请求一次
     *
     * @param context
     * @param clickthrough 上报地址列表
     */
    public void Click(final Context context, final List<String> clickthrough) {
        try {

            // Each URL is mapped through UpLoadInfo.getUploadUrl; an exception here, such as one
            // from a null list, ends the loop and is only printed.
            for (int i = 0; i < clickthrough.size(); i++) {
                // Final copy of the index, so the anonymous listener can capture it.
                final int m = i;
                AdHttpMethods.getInstance().uploadShowData(context, UpLoadInfo.getUploadUrl(context, clickthrough.get(i)), new ReportSuccessListener() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure() {
                        // One retry per failed URL; againUpload passes no listener, so this class
                        // never schedules a third attempt.
                        againUpload(context, clickthrough.get(m));
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报失败再请求一次
     *
     * @param context
     * @param string  上报地址
     */
    public void againUpload(Context context, String string) {
        try {
            HaokanaADLog.d("Report an error again" + string);
            AdHttpMethods.getInstance().uploadShowData(context, UpLoadInfo.getUploadUrl(context, string), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects the ad cached under adID to hold at least one seat with at least one bid.
     */
    public void reportDealwith(final Context context, String adID, ReportListener listener) {
        // The cache is kept on the singleton, so only the first caller's context is used to obtain
        // it.
        if (aCache == null) {
            aCache = ACache.get(context);
        }
        // Must follow the cache setup above; it flushes older queued reports before the current ad
        // is handled.
        noNetworkDataCache(context);

        ArrayList<String> reports;
        // No entry under adID means the ad is no longer cached, and it is reported as expired.
        AdResponseModel adBean = (AdResponseModel) aCache.getAsObject(adID);
        if (adBean != null) {
            reports = adBean.seatbid.get(0).bids.get(0).trackurls;
            if (HttpHelp.isConnected(context)) {
                // When online but with no track URLs, neither listener method is called.
                if (reports != null && reports.size() > 0) {
                    Click(context, reports);
                    HaokanaADLog.d("ad Report");
                    if (listener != null) {
                        // Success is signalled as soon as the uploads are started, without waiting
                        // for their per-URL callbacks.
                        listener.onReportSuccess();
                    }
                }
            } else {
                if (listener != null) {
                    listener.onReportFailure("没有网络缓存数据，等到有网时上报");
                }
                if (reports != null && reports.size() > 0) {
                    HaokanaADLog.d("Save the report address");
                    ArrayList<String> clickReports;
                    @SuppressWarnings("unchecked")
                    ArrayList<String> tempReports = (ArrayList<String>) aCache.getAsObject(CommonUtil.REPORTS);
                    // Duplicates are kept: a queue of [a, b] plus reports [b] is stored as [a, b,
                    // b].
                    if (tempReports == null || tempReports.size() == 0) {
                        aCache.put(CommonUtil.REPORTS, reports);
                    } else {
                        clickReports = tempReports;
                        clickReports.addAll(reports);
                        aCache.put(CommonUtil.REPORTS, clickReports);
                    }
                }
            }
        } else {
            if (listener != null) {
                listener.onReportFailure("Ad expired");
            }
            HaokanaADLog.e("Ad expired");
        }
    }


    /**
     * 广告的点击逻辑
     *
     * @param context
     * @param adBean  广告对象
     * @param cls
     * @param mKey    加载bean数据的key值
     */

    public static void ClickAD(Context context, AdResponseModel adBean, Class<?> cls, String mKey, boolean needWebjump
            , String intentUri) {
        // A non-empty intentUri overwrites the model's own value, which then stays on that object;
        // an empty one leaves the model unchanged.
        if (adBean != null && !TextUtils.isEmpty(intentUri)) {
            adBean.setIntentUri(intentUri);
        }
        ClickAD(context, adBean, cls, mKey, needWebjump);
    }
    public static void ClickAD(Context context, AdResponseModel adBean, Class<?> cls, String mKey, boolean needWebjump) {
        if (adBean != null) {
            try {
                // The first clickthrough entry is the landing URL; an empty list or missing seat
                // throws into the catch below, so nothing is opened or reported.
                String clickUrl = adBean.seatbid.get(0).bids.get(0).clickthrough.get(0);
                // Branch choice: needWebjump with a null cls opens WebViewActivity; a non-null cls
                // wins whatever needWebjump is; otherwise the URL goes to an ACTION_VIEW handler.
                if (needWebjump && cls == null) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("gartelin_url", clickUrl);
                    if (!TextUtils.isEmpty(adBean.getIntentUri())) {
                        intent.putExtra("webview_intent_uri", adBean.getIntentUri());
                    }
                    intent.putExtra("webview_ad_type", adBean.getCurrentAdType());
                    intent.putExtra("webview_show_locked", adBean.getShowAdLockedWebview());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    LogHelper.e("times", "ClickAD-------adBean.Type=" + adBean.getCurrentAdType());
                    // If the activity cannot start, the URL is opened through loadLocalApp
                    // instead, and click reporting still follows.
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                        loadLocalApp(context, clickUrl);
                    }
                } else if (cls != null) {
                    // webview activity跳转
                    Intent it = new Intent(context, cls);
                    it.putExtra(mKey, clickUrl);
                    LogHelper.e("times", "mKey=" + mKey);
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // With a package name set, the activity is started from that package's
                    // context; only NameNotFoundException falls back to loadLocalApp, and any
                    // other failure skips click reporting.
                    if (!TextUtils.isEmpty(CommonUtil.PCGNAME_WEBVIEW_TO_ACTVITY)) {
                        try {
                            Context appContext = context.createPackageContext(CommonUtil.PCGNAME_WEBVIEW_TO_ACTVITY, 0);
                            appContext.startActivity(it);
                        } catch (PackageManager.NameNotFoundException e) {
                            loadLocalApp(context, clickUrl);
                        }
                    } else {
                        context.startActivity(it);
                    }
                } else {
                    // 打开详细的网页
                    Uri uri = Uri.parse(clickUrl);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // If no handler exists, the exception reaches the outer catch and
                    // uploadClickthrougData is skipped.
                    context.startActivity(it);
                }

                // Runs only after navigation succeeded, or fell back, without throwing.
                uploadClickthrougData(context, adBean);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Ignores every result; for [landing, c1, c2] it uploads c1 and c2, and a one-entry list
     * uploads nothing. It needs a non-null adBean whose first bid is populated.
     */
    public static void uploadClickthrougData(Context context, AdResponseModel adBean) {
        /* 从数组中第二个元素起作为点击地址上报 */
        for (int i = 1; i < adBean.seatbid.get(0).bids.get(0).clickthrough.size(); i++) {
            // Unlike Click, this loop does not retry failures.
            AdHttpMethods.getInstance().uploadShowData(context, UpLoadInfo.getUploadUrl(context, adBean.seatbid.get(0).bids.get(0).clickthrough.get(i)), new ReportSuccessListener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure() {
                }
            });
        }
    }


    /**
     * 加载浏览器去下载
     */
    public static void loadLocalApp(Context context, String mWeb_Url) {
        // Only ActivityNotFoundException is caught; any other exception reaches the caller.
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(mWeb_Url);
            intent.setData(content_url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
