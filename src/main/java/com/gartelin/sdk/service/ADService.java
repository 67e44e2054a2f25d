/*
 * Retrofit endpoints that take their whole address per call through @Url: fetch the ad config,
 * post a bid request, and call a report URL.
 */
package com.gartelin.sdk.service;

import com.gartelin.sdk.model.AdConfigBean;
import com.gartelin.sdk.model.DataResponse;
import com.gartelin.sdk.model.bid.request.TotalBean;
import com.gartelin.sdk.model.bid.response.AdResponseModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ADService {

    @GET
    Call<DataResponse<AdConfigBean>> getADConfig(@Url String url);

    /**
     * Posts the TotalBean as the body, with a caller-supplied User-Agent header.
     */
    @POST
    Call<AdResponseModel> mResponse(@Header("User-Agent") String useragent, @Url String url, @Body TotalBean requestData);

    @GET
    Call<Object> mUploadShowData(@Header("User-Agent") String useragent, @Url String url);
}
