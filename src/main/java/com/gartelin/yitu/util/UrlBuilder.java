package com.gartelin.yitu.util;

import android.content.Context;
import android.net.Uri;

import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.bean.GartelinUserInfoBean;

/**
 * Builds the picture server's URLs. The server's address is the system property {@code yitu.server}; without it, the
 * production address.
 */
public class UrlBuilder {
    public static final String PRODUCTION_URL = "http://api.appsite.example/";

    /** Base URL, ending in "/". */
    public static String getBaseUrl() {
        String url = System.getProperty("yitu.server", PRODUCTION_URL);
        return url.endsWith("/") ? url : url + "/";
    }

    /** A call's URL with the parameters every call carries: client id, app version and language. */
    private static Uri.Builder call(Context context, String path) {
        return Uri.parse(getBaseUrl() + path).buildUpon()
                .appendQueryParameter("client_id", GarteLinYiTuApp.clientId)
                .appendQueryParameter("ver", GarteLinYiTuApp.versionName)
                .appendQueryParameter("lang", GarteLinYiTuApp.isChineseLanguage() ? "zh" : "en");
    }

    public static String getInitUrl(Context context) {
        return call(context, "api/init").build().toString();
    }

    /** A page of images: type 2 a channel (id -1 = the recommend feed), type 3 a CP. */
    public static String getImageListUrl(Context context, int type, int id, int page, int size) {
        return userCall(context, "api/image/list").appendQueryParameter("type", String.valueOf(type))
                .appendQueryParameter("id", String.valueOf(id)).appendQueryParameter("page", String.valueOf(page))
                .appendQueryParameter("size", String.valueOf(size)).build().toString();
    }

    public static String commentListUrl(Context context, String groupId, String imageId, String contentType, int pageNo) {
        return call(context, "api/comment/list").appendQueryParameter("group_id", groupId)
                .appendQueryParameter("image_id", imageId).appendQueryParameter("content_type", contentType)
                .appendQueryParameter("page", String.valueOf(pageNo)).build().toString();
    }

    public static String addCommentParams(Context context) {
        return call(context, "api/comment/add").build().toString();
    }

    public static String replyParams(Context context) {
        return call(context, "api/comment/reply").build().toString();
    }

    public static String praiseStepUrl(Context context, String groupId, String commentId, String type, String act) {
        return call(context, "api/comment/praise").appendQueryParameter("group_id", groupId)
                .appendQueryParameter("comment_id", commentId).appendQueryParameter("type", type)
                .appendQueryParameter("act", act).build().toString();
    }

    /** A page of the replies of a comment; top 1 asks for the newest first. */
    public static String replyListUrl(Context context, String groupId, String imageId, String commentId, int top, int pageNo) {
        return call(context, "api/comment/replies").appendQueryParameter("group_id", groupId)
                .appendQueryParameter("image_id", imageId).appendQueryParameter("comment_id", commentId)
                .appendQueryParameter("top", String.valueOf(top)).appendQueryParameter("page", String.valueOf(pageNo))
                .build().toString();
    }

    /** A page of the signed-in user's messages (comments and replies to them). */
    public static String messageListUrl(Context context, int pageNo) {
        return call(context, "api/comment/messages").appendQueryParameter("session_id", sessionId())
                .appendQueryParameter("page", String.valueOf(pageNo)).build().toString();
    }

    /** Marks a message read: flag "1" its new comment, "2" its new reply. */
    public static String markMessageReadUrl(Context context, String messageId, int type, String flag) {
        return call(context, "api/comment/message/read").appendQueryParameter("session_id", sessionId())
                .appendQueryParameter("message_id", messageId).appendQueryParameter("type", String.valueOf(type))
                .appendQueryParameter("flag", flag).build().toString();
    }

    /** Whether the signed-in user has unread messages. */
    public static String buildNewMessageUrl(Context context) {
        return call(context, "api/comment/new").appendQueryParameter("session_id", sessionId()).build().toString();
    }

    private static String sessionId() {
        GartelinUserInfoBean user = UserManager.getInstance().getUser();
        return user == null || user.getSessionId() == null ? "" : user.getSessionId();
    }

    /** An account call: code/send, code/check, register, login, password/reset, third_login, bind, unbind, update, logout, live_token. */
    public static String getAccountUrl(Context context, String call) {
        return call(context, "api/user/" + call).build().toString();
    }

    /** The avatar upload of the signed-in user (the body is the image). */
    public static String getAvatarUploadUrl(Context context, String sessionId) {
        return call(context, "api/user/avatar").appendQueryParameter("session_id", sessionId).build().toString();
    }

    public static String getChannelListUrl(Context context) {
        return call(context, "api/channel/list").build().toString();
    }

    /** The CPs of a channel, size of them from index start. */
    public static String getCpListUrl(Context context, String channelId, int start, int size) {
        return signedIn(call(context, "api/cp/list").appendQueryParameter("typeId", channelId)
                .appendQueryParameter("si", String.valueOf(start)).appendQueryParameter("sn", String.valueOf(size))).build().toString();
    }

    public static String getRecommendCpUrl(Context context) {
        return call(context, "api/cp/recommend").build().toString();
    }

    /** A page of the signed-in user's collection: type 1 images, 2 tags, 3 CPs, 5 groups. */
    public static String getCollectionListUrl(Context context, int type, int page, int size) {
        return signedIn(call(context, "api/collection/list").appendQueryParameter("type", String.valueOf(type))
                .appendQueryParameter("page", String.valueOf(page)).appendQueryParameter("size", String.valueOf(size))).build().toString();
    }

    /** Removes from the signed-in user's collection the items of a JSON list of {type, cid}. */
    public static String getDelCollectionUrl(Context context, String json) {
        return signedIn(call(context, "api/collection/del").appendQueryParameter("list", json)).build().toString();
    }

    public static String getHotSearchUrl(Context context) {
        return call(context, "api/search/hot").build().toString();
    }

    public static String getSuggestUrl(Context context, String input) {
        return call(context, "api/search/suggest").appendQueryParameter("keyword", input).build().toString();
    }

    /** A page of search results; size is the image size wanted, the client id goes with every call. */
    public static String getSearchUrl(Context context, String keyword, int page, int pageSize, String clientId, String size) {
        return call(context, "api/search").appendQueryParameter("keyword", keyword).appendQueryParameter("page", String.valueOf(page))
                .appendQueryParameter("size", String.valueOf(pageSize)).appendQueryParameter("img_size", size).build().toString();
    }

    /** Adds the signed-in user's session, if one is signed in. */
    private static Uri.Builder signedIn(Uri.Builder builder) {
        GartelinUserInfoBean user = UserManager.getInstance().getUser();
        return user == null || user.getSessionId() == null ? builder : builder.appendQueryParameter("session_id", user.getSessionId());
    }

    /** A call made for the signed-in user (by session id); signed out, for this client. */
    private static Uri.Builder userCall(Context context, String path) {
        Uri.Builder builder = call(context, path);
        GartelinUserInfoBean user = UserManager.getInstance().getUser();
        if (user != null && user.getSessionId() != null) {
            builder.appendQueryParameter("session_id", user.getSessionId());
        }
        return builder;
    }

    /** Like ("add") or unlike ("del") an image. */
    public static String buildLikeUrl(Context context, String act, String imageId) {
        return userCall(context, "api/image/like").appendQueryParameter("act", act)
                .appendQueryParameter("image_id", imageId).build().toString();
    }

    /** Counts a share of an image. */
    public static String buildAddShareUrl(Context context, String imageId) {
        return userCall(context, "api/image/share").appendQueryParameter("image_id", imageId).build().toString();
    }

    /** Collects or follows an item: type 1 an image, 2 a tag, 3 a CP, 5 a group. */
    public static String buildAddCollectUrl(Context context, int type, String cid) {
        return userCall(context, "api/collection/add").appendQueryParameter("type", String.valueOf(type))
                .appendQueryParameter("cid", cid).build().toString();
    }

    /** Removes items from the collections and follows; json is [{"type":"1","cid":"..."}, ...]. */
    public static String buildDelCollectUrl(Context context, String json) {
        return userCall(context, "api/collection/del").appendQueryParameter("data", json).build().toString();
    }

    /** The followed items of a type: 2 tags, 3 CPs. */
    public static String getCollectionListUrl(Context context, int type) {
        return userCall(context, "api/collection/list").appendQueryParameter("type", String.valueOf(type)).build().toString();
    }

    /** The images of a group. */
    public static String buildZutuImgsUrl(Context context, String groupId) {
        return userCall(context, "api/group/images").appendQueryParameter("group_id", groupId).build().toString();
    }

    /** A page of the images of a tag. */
    public static String buildTagImageListUrl(Context context, String tagId, int page, int size) {
        return userCall(context, "api/tag/images").appendQueryParameter("tag_id", tagId).appendQueryParameter("page", String.valueOf(page))
                .appendQueryParameter("size", String.valueOf(size)).build().toString();
    }

    /** A page of the images of a CP. */
    public static String buildCpImageListUrl(Context context, String cpId, int page, int size) {
        return userCall(context, "api/image/list").appendQueryParameter("type", "3").appendQueryParameter("id", cpId)
                .appendQueryParameter("page", String.valueOf(page)).appendQueryParameter("size", String.valueOf(size)).build().toString();
    }

    /** A page of the user's collection of one type (2 tags, 4 channels); the image size is for image entries. */
    public static String getCollectionListUrl(Context context, String sessionId, int page, int size, int type, int width, int height) {
        return call(context, "api/old/collection/list").appendQueryParameter("session_id", sessionId)
                .appendQueryParameter("page", String.valueOf(page)).appendQueryParameter("size", String.valueOf(size))
                .appendQueryParameter("type", String.valueOf(type)).appendQueryParameter("w", String.valueOf(width))
                .appendQueryParameter("h", String.valueOf(height)).build().toString();
    }

    /** Adds an entry of a type (1 image, 2 tag, 4 channel, 5 group) to the user's collection. */
    public static String getAddCollectionUrl(Context context, int type, String cid) {
        return call(context, "api/old/collection/add").appendQueryParameter("type", String.valueOf(type))
                .appendQueryParameter("cid", cid).build().toString();
    }

    public static String getFollowTagUrl(Context context, int type, String tagId) {
        return getAddCollectionUrl(context, type, tagId);
    }

    public static String buildAddCollectionUrl(Context context, int type, String cid) {
        return getAddCollectionUrl(context, type, cid);
    }

    /** Removes from the user's collection the entries of a JSON list of {type, cid}. */
    public static String buildDelCollectionUrl(Context context, String json) {
        return call(context, "api/old/collection/del").appendQueryParameter("data", json).build().toString();
    }

    public static String getHotTagsUrl(Context context) {
        return call(context, "api/tag/hot").build().toString();
    }

    public static String buildSearchTagUrl(Context context, String keyword) {
        return call(context, "api/tag/search").appendQueryParameter("keyword", keyword).build().toString();
    }
}
