/*
 * Lazily builds one Retrofit service with Gson parsing and RxJava call adapters and hands that
 * same service to every caller.
 */
package com.gartelin.yitu.http;

import com.gartelin.yitu.util.UrlBuilder;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** The Retrofit client of the picture server's newer calls (every call names its whole URL, from UrlsUtil). */
public class HttpRetrofitManager {
    private static HttpRetrofitManager instance;
    private final RetrofitHttpService service;

    private HttpRetrofitManager() {
        // Retrofit needs a base URL even though these calls pass their whole URL, and the RxJava
        // adapter lets service methods return Observables.
        service = new Retrofit.Builder()
                .baseUrl(UrlBuilder.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(RetrofitHttpService.class);
    }

    /**
     * synchronized so that two first callers cannot build two clients.
     */
    public static synchronized HttpRetrofitManager getInstance() {
        if (instance == null) {
            instance = new HttpRetrofitManager();
        }
        return instance;
    }

    public RetrofitHttpService getRetrofitService() {
        return service;
    }
}
