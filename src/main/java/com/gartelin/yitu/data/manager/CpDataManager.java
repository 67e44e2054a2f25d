/*
 * Sends follow, unfollow and followed-list requests for CPs to the picture server through the
 * shared API service and reports each answer to a DataCallback. Each of the three builds its URL
 * with UrlBuilder and passes the Retrofit call to request. request starts the callback, enqueues
 * the call and turns the reply into one of failed, empty, success or netError.
 */
package com.gartelin.yitu.data.manager;

import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.bean.CpBean;
import com.gartelin.yitu.bean.DataResponse;
import com.gartelin.yitu.data.callback.DataCallback;
import com.gartelin.yitu.net.ApiManager;
import com.gartelin.yitu.net.NetworkUtils;
import com.gartelin.yitu.util.UrlBuilder;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Follows of CPs on the picture server (collection type 3). */
public class CpDataManager {
    private static final int TYPE_CP = 3;

    public void followCp(String cpId, DataCallback callback) {
        request(ApiManager.getInstance().getApiService().submitAction(
                UrlBuilder.buildAddCollectUrl(GarteLinYiTuApp.getAppContext(), TYPE_CP, cpId)), callback);
    }

    public void unfollowCp(String cpId, DataCallback callback) {
        // The delete URL takes a JSON array of items, so for cpId "42" this sends
        // [{"type":"3","cid":"42"}].
        request(ApiManager.getInstance().getApiService().submitAction(UrlBuilder.buildDelCollectUrl(
                GarteLinYiTuApp.getAppContext(), "[{\"type\":\"" + TYPE_CP + "\",\"cid\":\"" + cpId + "\"}]")), callback);
    }

    /** The followed CPs; empty when there are none. */
    public void getFollowedCps(DataCallback<List<CpBean>> callback) {
        request(ApiManager.getInstance().getApiService().getFollowedCps(
                UrlBuilder.getCollectionListUrl(GarteLinYiTuApp.getAppContext(), TYPE_CP)), callback);
    }

    @SuppressWarnings("unchecked")
    private static <T> void request(Call<DataResponse<T>> call, final DataCallback callback) {
        // begin runs before enqueue and no network check comes first, so an offline call still
        // gets begin and then reaches onFailure.
        callback.begin();
        call.enqueue(new Callback<DataResponse<T>>() {
            @Override
            public void onResponse(Call<DataResponse<T>> call, Response<DataResponse<T>> response) {
                if (!NetworkUtils.isResponseSuccess(response)) {
                    // A refused reply reports the server's own message when a body came back, and
                    // otherwise the HTTP status message.
                    callback.failed(response.body() != null ? response.body().getMessage() : response.message());
                } else if (response.body().getData() == null
                        || response.body().getData() instanceof List && ((List) response.body().getData()).isEmpty()) {
                    callback.empty();
                } else {
                    callback.success(response.body().getData());
                }
            }

            @Override
            public void onFailure(Call<DataResponse<T>> call, Throwable t) {
                callback.netError();
            }
        });
    }
}
