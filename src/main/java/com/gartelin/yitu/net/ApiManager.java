/*
 * Builds one lazily created Retrofit client for ApiService. Its callback executor posts every
 * enqueued call's callback to the main thread. The three getters all return the same service
 * instance.
 */
package com.gartelin.yitu.net;

import android.os.Handler;
import android.os.Looper;

import com.gartelin.yitu.util.UrlBuilder;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The Retrofit client of the picture server; replies are handed back on the main thread. */
public class ApiManager {
    /**
     * Created on the first getInstance call; the synchronized getter keeps two threads from
     * building two clients.
     */
    private static ApiManager instance;
    private final ApiService service;

    private ApiManager() {
        // Bound to the main looper, so callbacks run on the main thread whichever thread created
        // the manager.
        final Handler main = new Handler(Looper.getMainLooper());
        service = new Retrofit.Builder()
                .baseUrl(UrlBuilder.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        // Each Retrofit callback is queued on the main thread instead of running
                        // on the network thread.
                        main.post(command);
                    }
                })
                .build().create(ApiService.class);
    }

    public static synchronized ApiManager getInstance() {
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }

    public ApiService getApiService() {
        return service;
    }

    /**
     * Returns the same object as getApiService and getApi.
     */
    public ApiService getService() {
        return service;
    }

    public ApiService getApi() {
        return service;
    }
}
