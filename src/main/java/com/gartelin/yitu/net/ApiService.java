/*
 * Declares the picture server's Retrofit calls. Each takes its full URL through @Url, which is
 * resolved against the base URL set in ApiManager and replaces it when the URL is absolute. Each
 * answer is a DataResponse envelope around the listed type. GET calls carry every parameter in
 * that URL. Comments, replies, account calls and the live token send form-encoded POST fields, and
 * the avatar upload posts a raw body. The methods return Calls that do nothing until they are
 * executed or enqueued, and through ApiManager an enqueued callback arrives on the main thread.
 */
package com.gartelin.yitu.net;

import com.gartelin.yitu.a_temp.bean.response.ResponseBody_8010;
import com.gartelin.yitu.bean.CpBean;
import com.gartelin.yitu.bean.ChannelBean;
import com.gartelin.yitu.bean.DataResponse;
import com.gartelin.yitu.bean.GartelinUserInfoBean;
import com.gartelin.yitu.bean.ImageListBean;
import com.gartelin.yitu.bean.InitResponseWrapperBean;
import com.gartelin.yitu.bean.NewMessageBean;
import com.gartelin.yitu.bean.ResponseBeanCommentList;
import com.gartelin.yitu.bean.ResponseBeanMessageList;
import com.gartelin.yitu.bean.ResponseBeanReplayList;
import com.gartelin.yitu.bean.response.KSYLiveTokenBean;

import java.util.Map;

import okhttp3.RequestBody;
import com.gartelin.yitu.bean.HotSearchBean;
import com.gartelin.yitu.bean.ResponseBeanChannelList;
import com.gartelin.yitu.bean.SearchListBean;
import com.gartelin.yitu.bean.Type_Tags_Bean;
import com.gartelin.yitu.bean.MainImageBean;
import com.gartelin.yitu.bean.ResponseBeanAllTags;
import com.gartelin.yitu.bean.ResponseBeanSearchTagList;
import com.gartelin.yitu.bean.TagBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/** The picture server's calls; every URL is built whole by UrlBuilder. */
public interface ApiService {
    /**
     * The server's start-up configuration, read from the URL alone.
     */
    @GET
    Call<DataResponse<InitResponseWrapperBean>> getInitConfig(@Url String url);

    /**
     * A list of images; the paging and filters are in the URL UrlBuilder produced.
     */
    @GET
    Call<DataResponse<ImageListBean>> getImageList(@Url String url);

    @GET
    Call<DataResponse<ResponseBeanCommentList>> getCommentList(@Url String url);

    /**
     * Posts a new comment on an image in a group; anonymous is sent as an int form field and
     * session_id identifies the user.
     */
    @FormUrlEncoded
    @POST
    Call<DataResponse<Object>> addComment(@Url String url, @Field("group_id") String groupId, @Field("image_id") String imageId,
                                          @Field("session_id") String sessionId, @Field("content") String content,
                                          @Field("anonymous") int anonymous);

    /**
     * Like addComment, plus the ids of the comment and of the reply being answered.
     */
    @FormUrlEncoded
    @POST
    Call<DataResponse<Object>> replyComment(@Url String url, @Field("group_id") String groupId, @Field("image_id") String imageId,
                                            @Field("session_id") String sessionId, @Field("comment_id") String commentId,
                                            @Field("reply_id") String replyId, @Field("content") String content,
                                            @Field("anonymous") int anonymous);

    /**
     * A like or dislike on a comment, sent as a GET; the data is untyped.
     */
    @GET
    Call<DataResponse<Object>> praiseStep(@Url String url);

    /**
     * The replies under a comment, paged by the URL.
     */
    @GET
    Call<DataResponse<ResponseBeanReplayList>> getReplyList(@Url String url);

    @GET
    Call<DataResponse<ResponseBeanMessageList>> getMessageList(@Url String url);

    /**
     * Marks a message as read; only the envelope's status matters to callers.
     */
    @GET
    Call<DataResponse<Object>> markMessageRead(@Url String url);

    /**
     * Whether the user has unread messages.
     */
    @GET
    Call<DataResponse<NewMessageBean>> getNewMessageStatus(@Url String url);

    /** An account call (UrlBuilder.getAccountUrl); data is the user, or null for calls that return none. */
    @FormUrlEncoded
    @POST
    Call<DataResponse<GartelinUserInfoBean>> account(@Url String url, @FieldMap Map<String, String> fields);

    /**
     * The body is posted as given, so the caller builds the image's RequestBody and its media
     * type.
     */
    @POST
    Call<DataResponse<GartelinUserInfoBean>> uploadAvatar(@Url String url, @Body RequestBody image);

    /**
     * Asks for the live-streaming token with the session id as a form field.
     */
    @FormUrlEncoded
    @POST
    Call<DataResponse<KSYLiveTokenBean>> getLiveToken(@Url String url, @Field("session_id") String sessionId);

    @GET
    Call<DataResponse<ResponseBeanChannelList>> getChannelList(@Url String url);

    /** CPs: of a channel, the recommended ones, or the followed ones (a collection list of type 3). */
    @GET
    Call<DataResponse<ResponseBody_8010>> getCpList(@Url String url);

    /** Followed tags (a collection list of type 2). */
    @GET
    Call<DataResponse<Type_Tags_Bean>> getTagList(@Url String url);

    /** Collected images (a collection list of type 1 or 5). */
    @GET
    Call<DataResponse<ImageListBean>> getCollectionList(@Url String url);

    /**
     * Removes a collection entry named in the URL; the data is untyped.
     */
    @GET
    Call<DataResponse<Object>> delCollection(@Url String url);

    /**
     * Hot search words; getSuggestions returns the same bean shape for typed input.
     */
    @GET
    Call<DataResponse<HotSearchBean>> getHotSearch(@Url String url);

    @GET
    Call<DataResponse<HotSearchBean>> getSuggestions(@Url String url);

    /**
     * One page of search results for the query in the URL.
     */
    @GET
    Call<DataResponse<SearchListBean>> getSearchList(@Url String url);

    /** Like, collect and share calls; the answer carries the image's new counts and state. */
    @GET
    Call<DataResponse<MainImageBean>> submitAction(@Url String url);

    /**
     * These three return bare lists rather than wrapper beans, so the envelope's data is the list
     * itself.
     */
    @GET
    Call<DataResponse<List<CpBean>>> getFollowedCps(@Url String url);

    @GET
    Call<DataResponse<List<TagBean>>> getFollowedTags(@Url String url);

    @GET
    Call<DataResponse<List<ChannelBean>>> getFollowedChannels(@Url String url);

    /**
     * The follow and unfollow toggles for channels, tags and CPs; the target and the operation are
     * both in the URL.
     */
    @GET
    Call<DataResponse<Object>> changeFollowChannel(@Url String url);

    @GET
    Call<DataResponse<Object>> changeTagFollow(@Url String url);

    @GET
    Call<DataResponse<Object>> changeFollow(@Url String url);

    /**
     * Hot tags; searchTags below returns tags matching the URL's query.
     */
    @GET
    Call<DataResponse<ResponseBeanAllTags>> getHotTags(@Url String url);

    @GET
    Call<DataResponse<ResponseBeanSearchTagList>> searchTags(@Url String url);
}
