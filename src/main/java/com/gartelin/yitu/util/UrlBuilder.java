package com.gartelin.yitu.util;

import android.content.Context;
import android.net.Uri;

import com.gartelin.yitu.GarteLinYiTuApp;

/**
 * Builds the picture server's URLs. The server's address is the system property {@code yitu.server} (tests and the
 * start command point it at the replacement server); without it, the production address.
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
        return call(context, "api/image/list").appendQueryParameter("type", String.valueOf(type))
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

    public static String getChannelListUrl(Context context) {
        return call(context, "api/channel/list").build().toString();
    }

    /** A page of the user's collection of one type (2 tags, 4 channels); the image size is for image entries. */
    public static String getCollectionListUrl(Context context, String sessionId, int page, int size, int type, int width, int height) {
        return call(context, "api/collection/list").appendQueryParameter("session_id", sessionId)
                .appendQueryParameter("page", String.valueOf(page)).appendQueryParameter("size", String.valueOf(size))
                .appendQueryParameter("type", String.valueOf(type)).appendQueryParameter("w", String.valueOf(width))
                .appendQueryParameter("h", String.valueOf(height)).build().toString();
    }

    /** Adds an entry of a type (1 image, 2 tag, 4 channel, 5 group) to the user's collection. */
    public static String getAddCollectionUrl(Context context, int type, String cid) {
        return call(context, "api/collection/add").appendQueryParameter("type", String.valueOf(type))
                .appendQueryParameter("cid", cid).build().toString();
    }

    public static String getFollowTagUrl(Context context, int type, String tagId) {
        return getAddCollectionUrl(context, type, tagId);
    }

    public static String buildAddCollectionUrl(Context context, int type, String cid) {
        return getAddCollectionUrl(context, type, cid);
    }

    /** Removes entries from the user's collection; json is [{"type": ..., "cid": ...}, ...]. */
    public static String getDelCollectionUrl(Context context, String json) {
        return call(context, "api/collection/del").appendQueryParameter("data", json).build().toString();
    }

    public static String buildDelCollectionUrl(Context context, String json) {
        return getDelCollectionUrl(context, json);
    }

    public static String getHotTagsUrl(Context context) {
        return call(context, "api/tag/hot").build().toString();
    }

    public static String buildSearchTagUrl(Context context, String keyword) {
        return call(context, "api/tag/search").appendQueryParameter("keyword", keyword).build().toString();
    }
}
