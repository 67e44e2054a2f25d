/*
 * Owns the single Retrofit client that talks to the ad server and offers two calls: a bid request
 * and a show report. The private constructor sets up OkHttp with a connect timeout, debug body
 * logging and Gson conversion, then creates the ADService proxy that both calls use. getAdData
 * turns an AdConfiguration into a TotalBean, posts it and maps the reply onto AdDataInterface.
 * uploadShowData fills in the report URL and notifies an optional listener. Both run
 * asynchronously through enqueue, so results arrive later through callbacks, not as return values.
 */
package com.gartelin.sdk.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gartelin.sdk.AdConfiguration;
import com.gartelin.sdk.callback.AdDataInterface;
import com.gartelin.sdk.callback.ReportSuccessListener;
import com.gartelin.sdk.entity.UpLoadInfo;
import com.gartelin.sdk.model.bid.request.TotalBean;
import com.gartelin.sdk.model.bid.response.AdResponseModel;
import com.gartelin.sdk.service.ADService;
import com.gartelin.sdk.utils.BuildConfig;
import com.gartelin.sdk.utils.CommonUtil;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AdHttpMethods {
    /**
     * The bid request goes to this server unless the system property "gartelin.ad.url" names another.
     */
    public static final String BASE_URL      = "https://bid.adserver.example/";
    public static final String BIDREQUEST    = "bidRequest/hk";
    public static final String URL_HOST_2    = "http://adserver.example";
    /**
     * Connect timeout in seconds; read and write timeouts keep OkHttp's defaults.
     */
    private static final int   DEFAULT_TIMEOUT = 5;
    private        ADService mADService;
    private        Retrofit  retrofit;

    //构造方法私有
    private AdHttpMethods() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        // Body-level logging prints full request and response bodies, so it is added only in debug
        // builds.
        if (BuildConfig.DEBUG) {
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            //DEBUG环境添加日志拦截器
            builder.addInterceptor(httpLoggingInterceptor);
        }
        retrofit = new Retrofit.Builder()
                .client(builder.build())
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    private final Handler mainHandler = new Handler(Looper.getMainLooper());

                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .build();

        // Retrofit implements ADService here, and the returned proxy is reused for every request.
        mADService = retrofit.create(ADService.class);

    }

    //在访问AdHttpMethods的时候创建单例
    public static AdHttpMethods getInstance() {
        return SingletonHolder.INSTANCE;
    }

    //静态内部类
    private static class SingletonHolder {
        /**
         * The holder class is loaded on the first getInstance call, so the client is built lazily
         * and exactly once; JVM class initialisation guarantees a single instance even when
         * several threads call first at the same time.
         */
        private static final AdHttpMethods INSTANCE = new AdHttpMethods();
    }

    public ADService getRetrofitService() {
        return mADService;
    }

    /**
     * <获取广告信息>
     */
    public void getAdData(AdConfiguration adConfiguration, final AdDataInterface adDataInterface) {
        try {
            // Building the model inside the try means an exception from getAdRequestModel or from
            // creating the call reaches onFailure with its message, which may be null, and does
            // not propagate.
            TotalBean mTotalBean = adConfiguration.getAdRequestModel();
            Call<AdResponseModel> adReturnBeanCall = mADService.mResponse(CommonUtil.USERAGENT, System.getProperty("gartelin.ad.url", BASE_URL) + BIDREQUEST, mTotalBean);
            adReturnBeanCall.enqueue(new Callback<AdResponseModel>() {
                @Override
                public void onResponse(Call<AdResponseModel> call, Response<AdResponseModel> response) {

                    // Retrofit gives a null body for non-2xx responses, so these count as "No
                    // ads", the same as a non-zero Code.
                    AdResponseModel bean = response.body();

                    if (null != bean && bean.Code == 0) {
                        adDataInterface.onResponse(bean);
                    } else {
                        adDataInterface.onFailure("No ads");
                    }


                }

                @Override
                public void onFailure(Call<AdResponseModel> call, Throwable t) {

                    // Network errors and response conversion errors arrive here; the Throwable's
                    // message, possibly null, is passed on unchanged.
                    adDataInterface.onFailure(t.getMessage());
                }
            });
        } catch (Exception e) {
            adDataInterface.onFailure(e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * <上传广告展示数据>
     */
    public void uploadShowData(Context context, String uploadUrl, ReportSuccessListener listener) {

        // Only __APP__ is substituted, through UpLoadInfo; the response body is never read.
        Call<Object> call = mADService.mUploadShowData(CommonUtil.USERAGENT, UpLoadInfo.getUploadUrl(context, uploadUrl));

        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // The listener is optional; when it is null, nobody is told that the report
                // finished.
                if (null != listener) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                if (null != listener) {
                    listener.onFailure();
                }
            }
        });


    }
}
