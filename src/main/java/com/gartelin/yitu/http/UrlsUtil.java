/*
 * Builds each endpoint URL by appending a fixed path to the server base plus "v2/"; only the tag
 * list carries query parameters.
 */
package com.gartelin.yitu.http;

import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.util.UrlBuilder;

/** URLs of the picture server's newer calls (under v2/ of the server that UrlBuilder names). */
public class UrlsUtil {
    /**
     * Plain concatenation, so "img/like" gives the base URL followed by "v2/img/like", and the
     * base has to end with a slash for the result to be a path under it.
     */
    private String url(String path) {
        return UrlBuilder.getBaseUrl() + "v2/" + path;
    }

    public String getImgListDetailUrl() {
        return url("img/detail");
    }

    public String getZutuRecommendUrl() {
        return url("img/groupRecommend");
    }

    public String getTagImgListUrl(String tagId, int page) {
        // Page size is fixed at 10, so tagId "7" and page 2 give
        // ...v2/img/byTag?tagId=7&page=2&size=10&pid= followed by the app's PID.
        return url("img/byTag") + "?tagId=" + tagId + "&page=" + page + "&size=10&pid=" + GarteLinYiTuApp.PID;
    }

    public String getLikeUrl() {
        return url("img/like");
    }

    public String getCollectUrl() {
        return url("img/collect");
    }

    public String getHotImgListUrl() {
        return url("img/hot");
    }

    public String getLastestImgListUrl() {
        return url("img/latest");
    }

    public String getImglistByTypeUrl() {
        return url("img/byType");
    }

    public String getCpInfoUrl() {
        return url("cp/info");
    }

    public String getCpListUrl() {
        return url("cp/list");
    }

    public String getRecommondCpListUrl() {
        return url("cp/recommend");
    }

    public String getCpImgListUrl() {
        return url("cp/imgList");
    }

    public String getCpFollowUrl() {
        return url("cp/follow");
    }

    public String getMaidianUrl() {
        return url("maidian/upload");
    }
}
