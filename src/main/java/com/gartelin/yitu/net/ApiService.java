package com.gartelin.yitu.net;

import com.gartelin.yitu.bean.ChannelBean;
import com.gartelin.yitu.bean.DataResponse;
import com.gartelin.yitu.bean.ImageListBean;
import com.gartelin.yitu.bean.InitResponseWrapperBean;
import com.gartelin.yitu.bean.ResponseBeanAllTags;
import com.gartelin.yitu.bean.ResponseBeanChannelList;
import com.gartelin.yitu.bean.ResponseBeanCommentList;
import com.gartelin.yitu.bean.ResponseBeanSearchTagList;
import com.gartelin.yitu.bean.TagBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/** The picture server's calls; every URL is built whole by UrlBuilder. */
public interface ApiService {
    @GET
    Call<DataResponse<InitResponseWrapperBean>> getInitConfig(@Url String url);

    @GET
    Call<DataResponse<ImageListBean>> getImageList(@Url String url);

    @GET
    Call<DataResponse<ResponseBeanCommentList>> getCommentList(@Url String url);

    @FormUrlEncoded
    @POST
    Call<DataResponse<Object>> addComment(@Url String url, @Field("group_id") String groupId, @Field("image_id") String imageId,
                                          @Field("session_id") String sessionId, @Field("content") String content,
                                          @Field("anonymous") int anonymous);

    @FormUrlEncoded
    @POST
    Call<DataResponse<Object>> replyComment(@Url String url, @Field("group_id") String groupId, @Field("image_id") String imageId,
                                            @Field("session_id") String sessionId, @Field("comment_id") String commentId,
                                            @Field("reply_id") String replyId, @Field("content") String content,
                                            @Field("anonymous") int anonymous);

    @GET
    Call<DataResponse<Object>> praiseStep(@Url String url);

    @GET
    Call<DataResponse<ResponseBeanChannelList>> getChannelList(@Url String url);

    @GET
    Call<DataResponse<List<ChannelBean>>> getFollowedChannels(@Url String url);

    @GET
    Call<DataResponse<List<TagBean>>> getFollowedTags(@Url String url);

    @GET
    Call<DataResponse<Object>> changeFollowChannel(@Url String url);

    @GET
    Call<DataResponse<Object>> changeTagFollow(@Url String url);

    @GET
    Call<DataResponse<Object>> changeFollow(@Url String url);

    @GET
    Call<DataResponse<ResponseBeanAllTags>> getHotTags(@Url String url);

    @GET
    Call<DataResponse<ResponseBeanSearchTagList>> searchTags(@Url String url);
}
