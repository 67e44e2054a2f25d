/*
 * Loads one ad of a given type and reports the outcome through AdLoadDataInterface. getDate checks
 * the type and ad ID, picks the requested size, builds an AdConfiguration and sends it with
 * AdHttpMethods. judgmentModel checks the reply for the fields that type needs. For banner types 1
 * and 2, SaveImageTask then downloads the first creative image, and success is reported only once
 * the file is on disk; type 7 succeeds at once. Every failure path ends in onLoadDataFailure with
 * a short message, and a null listener silences all results.
 */
package com.gartelin.sdk.http;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.gartelin.sdk.AdConfiguration;
import com.gartelin.sdk.callback.AdDataInterface;
import com.gartelin.sdk.callback.AdLoadDataInterface;
import com.gartelin.sdk.model.bid.AssetBean;
import com.gartelin.sdk.model.bid.response.AdResponseModel;
import com.gartelin.sdk.utils.HaokanaADLog;
import com.gartelin.sdk.utils.UserInfoUtil;

import java.io.File;

public class GetAdBase {
    private GetAdBase() {
    }

    /**
     * Returns the single instance created when the holder class is first loaded; the class keeps
     * no state between calls.
     */
    public static GetAdBase getInstance() {
        return SingletonHolder.GETADBASE;
    }

    private static class SingletonHolder {
        private static final GetAdBase GETADBASE = new GetAdBase();
    }

    /**
     * A w or h of 0 means the default size for the type is used; with a null listener the request
     * still runs, but every result is dropped.
     */
    public void getDate(final Context context, final String adID, final int type, final int w, final int h, final AdLoadDataInterface adLoadDataInterface) {
        // Only types 1, 2 and 7 are handled; any other type fails at once with "No support type",
        // before any other check.
        if(type == 1|| type==2|| type == 7) {

        }else{
            if(adLoadDataInterface!=null){
                adLoadDataInterface.onLoadDataFailure("No support type");
            }
            return;
        }

        // Used when either dimension is zero: type 1 or 2 asks for 1080x1920 with view type 5, and
        // type 7 asks for 64x64 with view type 10.
        int uw = 1080;
        int uh = 1920;
        int mAdViewType = 5;
        if (w == 0 || h == 0) {
            switch (type) {
                case 1:
                    uw = 1080;
                    uh = 1920;
                    break;
                case 2:
                    uw = 1080;
                    uh = 1920;
                    break;
                case 7:
                    uw = 64;
                    uh = 64;
                    mAdViewType = 10;
                    break;
                default:
                    uw = 1080;
                    uh = 1920;
                    break;
            }


        } else {
            // A caller-given size is used as is and the view type stays 5, even for type 7; for
            // example, type 7 with 100x100 sends 100x100 and view type 5.
            uw = w;
            uh = h;
        }

        // The ID is checked after sizing but before any network work; a null or empty ID fails
        // with a fixed message.
        if (TextUtils.isEmpty(adID)) {
            if (adLoadDataInterface != null) {
                adLoadDataInterface.onLoadDataFailure("The ad ID can not be null");
            }
            return;
        }

        final int finalMAdViewType = mAdViewType;

        // The chosen size and view type go into the builder, and build also receives the ad ID and
        // the did from UserInfoUtil.
        AdConfiguration adConfiguration = new AdConfiguration.Builder()
                .setADSize(uw, uh).setAdViewType(finalMAdViewType)
                .build(context, adID, UserInfoUtil.getDid(context));
        AdHttpMethods.getInstance().getAdData(adConfiguration, new AdDataInterface() {
            @Override
            public void onResponse(AdResponseModel bean) {
                // AdHttpMethods calls onResponse only with a non-null bean whose Code is 0. The
                // requested type is stamped on the model before validation.
                if (null != bean) {
                    boolean isAd = false;
                    bean.setCurrentAdType(type);
                    HaokanaADLog.e("获取广告成功");
                    if (adLoadDataInterface != null) {
                        // Validation runs only when a listener exists; a model that passes goes
                        // either to the image download or straight to the listener.
                        isAd = judgmentModel(bean, type);
                        HaokanaADLog.e("验证广告广告结果：" + isAd);
                        if (isAd) {
                            if (type == 1 || type == 2) {
                                HaokanaADLog.e("进行广告图片下载");
                                // For banner types, judgmentModel has already made sure the first
                                // seat, first bid and curl list are non-empty, so the first curl
                                // entry is the URL downloaded.
                                new SaveImageTask(context, adLoadDataInterface, bean).execute(bean.seatbid.get(0).bids.get(0).banner.curl.get(0));
                            } else {
                                // Type 7 needs no download, so success is reported right away.
                                adLoadDataInterface.onLoadDataResponse(bean);
                            }
                        } else {
                            adLoadDataInterface.onLoadDataFailure("No ads");
                        }

                    }
                }
            }

            @Override
            public void onFailure(String error) {
                if (adLoadDataInterface != null) {
                    adLoadDataInterface.onLoadDataFailure(error);
                }
            }
        });

    }

    /**
     * Looks only at the first seat and its first bid. Types 1 and 2 need a banner with at least
     * one curl entry; type 7 needs nativeX with a first asset whose text value is non-empty. Any
     * missing level gives false, and an unexpected exception is logged and also gives false, so it
     * never reaches the caller. Example: banner.curl = [] gives false, and the caller reports "No
     * ads".
     */
    private boolean judgmentModel(AdResponseModel bean, int type) {

        boolean isAd = false;
        try {
            if (bean != null) {
                if (bean.seatbid != null && bean.seatbid.size() > 0) {
                    if (bean.seatbid.get(0).bids != null && bean.seatbid.get(0).bids.size() > 0) {
                        if (type == 1 || type == 2) {
                            if (bean.seatbid.get(0).bids.get(0).banner != null) {
                                if (bean.seatbid.get(0).bids.get(0).banner.curl != null && bean.seatbid.get(0).bids.get(0).banner.curl.size() > 0) {
                                    isAd = true;
                                }
                            }
                        } else {

                            if (bean.seatbid.get(0).bids.get(0).nativeX != null) {
                                if (bean.seatbid.get(0).bids.get(0).nativeX.assets != null && bean.seatbid.get(0).bids.get(0).nativeX.assets.size() > 0) {
                                    if (bean.seatbid.get(0).bids.get(0).nativeX.assets.get(0).text != null) {
                                        if (!TextUtils.isEmpty(bean.seatbid.get(0).bids.get(0).nativeX.assets.get(0).text.value)) {
                                            isAd = true;
                                        }
                                    }
                                }
                            }

                        }

                    }

                }

            }
        } catch (Exception e) {
        e.printStackTrace();
    }

        return isAd;
}

    /**
     * Downloads on an AsyncTask worker thread and hands the result back on the main thread. As an
     * inner class, each task holds a reference to its GetAdBase.
     */
    public class SaveImageTask extends AsyncTask<String, Void, File> {

        private final Context context;
        private AdLoadDataInterface adLoadDataInterface;
        private AdResponseModel bean;
        private String url;

        public SaveImageTask(Context context, AdLoadDataInterface adLoadDataInterface, AdResponseModel bean) {
            this.context = context;
            this.adLoadDataInterface = adLoadDataInterface;
            this.bean = bean;
        }

        @Override
        protected File doInBackground(String... params) {
            // Only the first URL passed to execute is used.
            url = params[0];
            File file = null;
            try {
                // get() blocks until Glide has fetched the original-size file, which is allowed
                // because this runs on the worker thread. Any failure, such as interruption or a
                // bad URL, leaves file null.
                file = Glide.with(this.context)
                        .load(url)
                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .get();
            } catch (Exception e) {


            }
            return file;

        }

        @Override
        protected void onPostExecute(File result) {
            // A null file means the download failed, and the ad is reported as a failure even
            // though the bid passed validation, so a banner ad is never delivered without its
            // image.
            if (result == null) {
                HaokanaADLog.e("广告图片下载失败");
                if (adLoadDataInterface != null) {
                    adLoadDataInterface.onLoadDataFailure("获取广告失败");
                }
            } else {
                // On success the listener receives the same response model, not the downloaded
                // file.
                if (adLoadDataInterface != null) {
                    HaokanaADLog.e("广告图片下载成功");
                    adLoadDataInterface.onLoadDataResponse(bean);
                }

            }
        }
    }
}
