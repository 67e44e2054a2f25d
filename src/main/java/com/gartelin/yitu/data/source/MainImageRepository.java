/*
 * Holds the feed source set by setSource and loads pages of it, turning each reply into one
 * DataCallback outcome.
 */
package com.gartelin.yitu.data.source;

import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.bean.DataResponse;
import com.gartelin.yitu.bean.ImageListBean;
import com.gartelin.yitu.bean.MainImageBean;
import com.gartelin.yitu.data.callback.DataCallback;
import com.gartelin.yitu.net.ApiManager;
import com.gartelin.yitu.net.NetworkUtils;
import com.gartelin.yitu.util.UrlBuilder;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Pages of the home feed from the picture server: type 2 a channel (id -1 = recommend), type 3 a CP. */
public class MainImageRepository {
    /**
     * With these defaults it loads the recommend channel until setSource is called.
     */
    private int type = 2;
    private int id = -1;

    public void setSource(int type, int id) {
        this.type = type;
        this.id = id;
    }

    /**
     * The URL is built when loadData runs, so setSource affects only later loads and not one
     * already enqueued.
     */
    public void loadData(int page, int size, final DataCallback<List<MainImageBean>> callback) {
        // begin comes before the network check, so an offline load still gets begin and then
        // netError, which also ends with onFinish.
        callback.begin();
        if (!NetworkUtils.isNetworkAvailable(GarteLinYiTuApp.getAppContext())) {
            callback.netError();
            return;
        }
        String url = UrlBuilder.getImageListUrl(GarteLinYiTuApp.getAppContext(), type, id, page, size);
        ApiManager.getInstance().getApiService().getImageList(url).enqueue(new Callback<DataResponse<ImageListBean>>() {
            @Override
            public void onResponse(Call<DataResponse<ImageListBean>> call, Response<DataResponse<ImageListBean>> response) {
                if (!NetworkUtils.isResponseSuccess(response)) {
                    // A refusal passes the server's message when there is a body, and otherwise
                    // the HTTP message.
                    callback.failed(response.body() != null ? response.body().getMessage() : response.message());
                } else if (response.body().getData() == null || response.body().getData().getList() == null
                        || response.body().getData().getList().isEmpty()) {
                    // A successful reply with null data, a null list or an empty list is reported
                    // as empty, not as success.
                    callback.empty();
                } else {
                    callback.success(response.body().getData().getList());
                }
            }

            @Override
            public void onFailure(Call<DataResponse<ImageListBean>> call, Throwable t) {
                callback.netError();
            }
        });
    }
}
