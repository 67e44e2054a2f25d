package com.gartelin.yitu.data.source;

import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.bean.DataResponse;
import com.gartelin.yitu.data.callback.DataCallback;
import com.gartelin.yitu.net.NetworkUtils;

import java.util.Collection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands a picture-server call's answer to a DataCallback: what {@link #pick} takes out of the reply's data (empty
 * when that is null or an empty list), the server's message when it refuses, or a network error.
 */
abstract class ServerCall<B, T> {
    abstract T pick(B data);

    void enqueue(Call<DataResponse<B>> call, final DataCallback<T> callback) {
        callback.begin();
        if (!NetworkUtils.isNetworkAvailable(GarteLinYiTuApp.getAppContext())) {
            callback.netError();
            return;
        }
        call.enqueue(new Callback<DataResponse<B>>() {
            @Override
            public void onResponse(Call<DataResponse<B>> call, Response<DataResponse<B>> response) {
                if (!NetworkUtils.isResponseSuccess(response)) {
                    callback.failed(response.body() != null ? response.body().getMessage() : response.message());
                    return;
                }
                T result = pick(response.body().getData());
                if (result == null || result instanceof Collection && ((Collection) result).isEmpty()) {
                    callback.empty();
                } else {
                    callback.success(result);
                }
            }

            @Override
            public void onFailure(Call<DataResponse<B>> call, Throwable t) {
                callback.netError();
            }
        });
    }
}
