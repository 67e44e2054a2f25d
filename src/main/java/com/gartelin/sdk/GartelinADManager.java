/*
 * Process-wide entry point for loading ads. Both loadAdData overloads fill CommonUtil.USERAGENT if
 * it is empty, create the ACache on first use, and call getAD, which sends the request through
 * GetAdBase. A response is cached under the ad id for 1800 seconds. The first bid of the first
 * seat is then turned into an AdData and handed to GartelinADInterface. Platforms 1 and 2 give an
 * image ad with the banner's creative URL; any other platform gives a text ad built from the first
 * two native assets.
 */
package com.gartelin.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.gartelin.sdk.callback.AdLoadDataInterface;
import com.gartelin.sdk.callback.GartelinADInterface;
import com.gartelin.sdk.http.GetAdBase;
import com.gartelin.sdk.model.AdData;
import com.gartelin.sdk.model.bid.response.AdResponseModel;
import com.gartelin.sdk.utils.ACache;
import com.gartelin.sdk.utils.CommonUtil;
import com.gartelin.sdk.utils.HaokanaADLog;
import com.gartelin.sdk.utils.Settings;

public class GartelinADManager {
    /**
     * Starts true and is never changed in this class, so each load calls getUserAgent; that method
     * only reads the default agent while USERAGENT is still empty.
     */
    public static boolean mHasUAUpload = true;
    private static final String TAG = GartelinADManager.class.getSimpleName();
    private ACache aCache;

    /**
     * The holder class is loaded on the first getInstance call, so the single instance is created
     * lazily, and the JVM's class initialization makes this thread-safe.
     */
    private static class SingletonHolder {
        private static final GartelinADManager HAOKANADMANAGER = new GartelinADManager();
    }

    public static GartelinADManager getInstance() {
        return SingletonHolder.HAOKANADMANAGER;
    }

    private GartelinADManager() {
    }

    /**
     * 加载广告
     *
     * @param adPlatform        广告平台
     * @param adID              广告id
     * @param gartelinADInterface 广告数据回调接口
     */
    public void loadAdData(final Context context, final int adPlatform, final String adID, final GartelinADInterface gartelinADInterface) {
        //SDK初始化时第一次拿UA
        if (mHasUAUpload) {
            getUserAgent(context);
        }
        // The cache is tied to the first context passed in; contexts from later calls are not used
        // for it.
        if (aCache == null) {
            aCache = ACache.get(context);
        }
        // This overload sends 0 for width and height.
        getAD(context, adPlatform, adID, 0, 0, gartelinADInterface);
    }

    /**
     * 加载广告
     *
     * @param adPlatform        广告平台
     * @param adID              广告id
     * @param gartelinADInterface 广告数据回调接口
     */

    public void loadAdData(final Context context, final int adPlatform, final String adID, final int w, final int h, final GartelinADInterface gartelinADInterface) {
        //SDK初始化时第一次拿UA
        if (mHasUAUpload) {
            getUserAgent(context);
        }
        if (aCache == null) {
            aCache = ACache.get(context);
        }
        getAD(context, adPlatform, adID, w, h, gartelinADInterface);
    }


    /**
     * 获取用户UserAgent
     */
    private void getUserAgent(Context context) {
        // Any exception from reading the default agent is printed and loading goes on, leaving
        // USERAGENT as it was.
        try {
            try {
                if ((TextUtils.isEmpty(CommonUtil.USERAGENT))) {
                    CommonUtil.USERAGENT = WebSettings.getDefaultUserAgent(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
        }
    }

    /**
     * 获取广告数据
     */
    private void getAD(final Context context, final int adPlatform, final String adID, int w, int h, final GartelinADInterface gartelinADInterface) {
        try {
            GetAdBase.getInstance().getDate(context, adID, adPlatform, w, h, new AdLoadDataInterface() {
                @Override
                public void onLoadDataResponse(AdResponseModel adBean) {
                    // With a null callback or a null response, nothing is cached and no callback
                    // fires.
                    if (gartelinADInterface != null && adBean != null) {
                        HaokanaADLog.d("保存adID为" + adID + "广告数据数据");
                        // The response is cached for 1800 seconds (30 minutes) before it is
                        // checked, so a response later reported as "no ad returned" is still
                        // stored.
                        aCache.put(adID, adBean, 1800);
                        HaokanaADLog.d("onADSuccess");

                        // A bid without a click URL counts as no ad, because the first entry of
                        // that list becomes the click URL below.
                        if (adBean.seatbid.get(0).bids.get(0).clickthrough == null
                                || adBean.seatbid.get(0).bids.get(0).clickthrough.isEmpty()) {
                            gartelinADInterface.onADError("no ad returned");
                            return;
                        }
                        AdData adData = new AdData();
                        adData.setBidreqeustid(adBean.id);
                        adData.setAdId(adID);
                        adData.setBidid(adBean.bidid);
                        // Only the first bid of the first seat is read (the loader has made sure
                        // both exist); a missing clickthrough list is reported through onADError above.
                        adData.setImpid(adBean.seatbid.get(0).bids.get(0).impid);

                        adData.setPrice(adBean.seatbid.get(0).bids.get(0).price);
                        adData.setAdheight(adBean.seatbid.get(0).bids.get(0).h);
                        adData.setAdwidth(adBean.seatbid.get(0).bids.get(0).w);
                        adData.setClick_url(adBean.seatbid.get(0).bids.get(0).clickthrough.get(0));

                        adData.setCrid(adBean.seatbid.get(0).bids.get(0).crid);
                        // The trid field gets the creative id as well; the response has no
                        // separate value read for it.
                        adData.setTrid(adBean.seatbid.get(0).bids.get(0).crid);
                        // Platforms 1 and 2 are image ads read from the bid's banner; every other
                        // platform is read as native text.
                        if (adPlatform == 1 || adPlatform == 2) {
                            adData.setType(1);
                            adData.setRes_url(adBean.seatbid.get(0).bids.get(0).banner.curl);
                            gartelinADInterface.onADSuccess(adData);
                        } else {
                            adData.setType(2);
                            // At least two assets are needed, because asset 0 gives the title and
                            // asset 1 gives the body text.
                            if (adBean.seatbid.get(0).bids.get(0).nativeX.assets.size() < 2) {
                                gartelinADInterface.onADError("no ad returned");
                                return;
                            }
                            adData.setTexttitle(adBean.seatbid.get(0).bids.get(0).nativeX.assets.get(0).text.value);
                            adData.setTextcontent(adBean.seatbid.get(0).bids.get(0).nativeX.assets.get(1).text.value);
                            gartelinADInterface.onADSuccess(adData);
                        }
                    }
                }

                @Override
                public void onLoadDataFailure(String error) {
                    HaokanaADLog.d("onADFailure");
                    // The failure text is passed on unchanged; with a null callback the failure is
                    // dropped.
                    if (gartelinADInterface != null) {
                        gartelinADInterface.onADError(error);
                    }
                }
            });
        } catch (Exception e) {
            // This catches only errors thrown while the request is being set up; gartelinADInterface
            // is not null-checked on this path.
            gartelinADInterface.onADError(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 设置DEBUG模式
     */
    public void setDebug(boolean isDebug) {
        // Each call creates a new Settings object and passes the flag to it.
        Settings settings = new Settings();
        settings.setDebug(isDebug);
    }

    /**
     * 获取sdk版本号
     */

    public String getAdVersion() {
        // Matches the sdkversion that AdConfiguration puts in every request.
        return "1.3.1";
    }
}
