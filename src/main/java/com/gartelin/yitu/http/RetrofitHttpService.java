/*
 * Declares the Retrofit endpoints the models call. Each method takes the full request URL through
 * @Url, so the caller picks the address at every call. Most POST calls send a RequestEntity that
 * pairs a RequestHeader with a typed request body. Calls that return an RxJava Observable send
 * nothing until a subscriber attaches, and models such as ModelLike choose the threads and check
 * the reply header's result code. The two download methods return a plain Call instead, and the
 * tracking upload sends its bean unwrapped.
 */
package com.gartelin.yitu.http;

import com.gartelin.yitu.bean.MaidianUpBean;
import com.gartelin.yitu.bean.PHP_DataResponse;
import com.gartelin.yitu.bean.PHP_ResponseBeanTagImgList;
import com.gartelin.yitu.bean.request.RequestBody_CollectionImgList;
import com.gartelin.yitu.bean.request.RequestBody_Config;
import com.gartelin.yitu.bean.request.RequestBody_CpFollow;
import com.gartelin.yitu.bean.request.RequestBody_CpImglist;
import com.gartelin.yitu.bean.request.RequestBody_CpInfo;
import com.gartelin.yitu.bean.request.RequestBody_CpList;
import com.gartelin.yitu.bean.request.RequestBody_FollowCpList;
import com.gartelin.yitu.bean.request.RequestBody_HotImglist;
import com.gartelin.yitu.bean.request.RequestBody_ImgCollect;
import com.gartelin.yitu.bean.request.RequestBody_ImgListDetail;
import com.gartelin.yitu.bean.request.RequestBody_ImglistByType;
import com.gartelin.yitu.bean.request.RequestBody_LastestImgList;
import com.gartelin.yitu.bean.request.RequestBody_RecommendImglist;
import com.gartelin.yitu.bean.request.RequestBody_TypeList;
import com.gartelin.yitu.bean.request.RequestBody_ZutuRecommend;
import com.gartelin.yitu.bean.request.RequestEntity;
import com.gartelin.yitu.bean.response.MaidianResponse;
import com.gartelin.yitu.bean.response.ResponseBody_CollectionImgList;
import com.gartelin.yitu.bean.response.ResponseBody_Config;
import com.gartelin.yitu.bean.response.ResponseBody_CpImgList;
import com.gartelin.yitu.bean.response.ResponseBody_CpInfo;
import com.gartelin.yitu.bean.response.ResponseBody_CpList;
import com.gartelin.yitu.bean.response.ResponseBody_FollowCpList;
import com.gartelin.yitu.bean.response.ResponseBody_HotImgList;
import com.gartelin.yitu.bean.response.ResponseBody_ImglistByType;
import com.gartelin.yitu.bean.response.ResponseBody_ImglistDetail;
import com.gartelin.yitu.bean.response.ResponseBody_LastestImgList;
import com.gartelin.yitu.bean.response.ResponseBody_RecommendImgList;
import com.gartelin.yitu.bean.response.ResponseBody_TypeList;
import com.gartelin.yitu.bean.response.ResponseBody_ZutuRecommend;
import com.gartelin.yitu.bean.response.ResponseEntity;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface RetrofitHttpService {

    /**
     * The typed POST calls all follow one pattern: the RequestEntity type argument is the request
     * body, and the ResponseEntity type argument is the body type the JSON reply is parsed into.
     */
    @POST
    Observable<ResponseEntity<ResponseBody_TypeList>> getTypeList(@Url String url, @Body RequestEntity<RequestBody_TypeList> body);

    @POST
    Observable<ResponseEntity<ResponseBody_HotImgList>> getHotImgList(@Url String url, @Body RequestEntity<RequestBody_HotImglist> body);

    @POST
    Observable<ResponseEntity<ResponseBody_LastestImgList>> getLastestImgList(@Url String url, @Body RequestEntity<RequestBody_LastestImgList> body);

    @POST
    Observable<ResponseEntity<ResponseBody_RecommendImgList>> getRecommendImglist(@Url String url, @Body RequestEntity<RequestBody_RecommendImglist> body);

    @POST
    Observable<ResponseEntity<ResponseBody_ImglistDetail>> getImglistDetail(@Url String url, @Body RequestEntity<RequestBody_ImgListDetail> body);

    @POST
    Observable<ResponseEntity<ResponseBody_ImglistByType>> getImglistByType(@Url String url, @Body RequestEntity<RequestBody_ImglistByType> body);

    /**
     * The only JSON call made as a GET with no body. Its reply is parsed as PHP_DataResponse, not
     * the ResponseEntity envelope the POST calls share, so callers must read it through that type.
     */
    @GET
    Observable<PHP_DataResponse<PHP_ResponseBeanTagImgList>> getTagImgList(@Url String url);

    @POST
    Observable<ResponseEntity<ResponseBody_Config>> getConfig(@Url String url, @Body RequestEntity<RequestBody_Config> body);

    @POST
    Observable<ResponseEntity<ResponseBody_CpInfo>> getCpInfo(@Url String url, @Body RequestEntity<RequestBody_CpInfo> body);

    @POST
    Observable<ResponseEntity<ResponseBody_CpList>> getCpList(@Url String url, @Body RequestEntity<RequestBody_CpList> body);

    /**
     * Takes a raw RequestEntity with no body type, so the compiler accepts any body here, unlike
     * the typed requests around it.
     */
    @POST
    Observable<ResponseEntity<ResponseBody_CpList>> getRecommondCpList(@Url String url, @Body RequestEntity body);

    @POST
    Observable<ResponseEntity<ResponseBody_ZutuRecommend>> getZutuRecommend(@Url String url, @Body RequestEntity<RequestBody_ZutuRecommend> body);

    @POST
    Observable<ResponseEntity<ResponseBody_CpImgList>> getCpImgList(@Url String url, @Body RequestEntity<RequestBody_CpImglist> body);

    // 收藏
    @POST
    Observable<ResponseEntity> imgCollect(@Url String url, @Body RequestEntity<RequestBody_ImgCollect> body);

    @POST
    Observable<ResponseEntity<ResponseBody_CollectionImgList>> getCollectionImgList(@Url String url, @Body RequestEntity<RequestBody_CollectionImgList> body);

    // 关注
    @POST
    Observable<ResponseEntity> cpFollow(@Url String url, @Body RequestEntity<RequestBody_CpFollow> body);

    @POST
    Observable<ResponseEntity<ResponseBody_FollowCpList>> getFollowCpList(@Url String url, @Body RequestEntity<RequestBody_FollowCpList> body);

    @Streaming
    @GET
    Call<ResponseBody> downloadBigFile(@Url String url);

    @GET
    Call<ResponseBody> downloadSmallFile(@Url String url);

    /**
     * Sends MaidianUpBean as the body itself, without the RequestEntity header wrapper, and parses
     * the reply as MaidianResponse.
     */
    @POST
    Observable<MaidianResponse> maidianUpload(@Url String url, @Body MaidianUpBean entity);
}
