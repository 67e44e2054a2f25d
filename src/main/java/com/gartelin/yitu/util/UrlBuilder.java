package com.gartelin.yitu.util;

import android.content.Context;
import android.net.Uri;

import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.bean.GartelinUserInfoBean;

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
}
