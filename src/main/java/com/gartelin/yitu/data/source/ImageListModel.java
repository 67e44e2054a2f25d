/*
 * Builds the search and collection requests and picks the image list out of each reply type,
 * leaving the empty, failed and net-error handling to ServerCall; removal turns images into ids
 * and reuses FollowModel's delete.
 */
package com.gartelin.yitu.data.source;

import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.bean.ImageListBean;
import com.gartelin.yitu.bean.MainImageBean;
import com.gartelin.yitu.bean.SearchListBean;
import com.gartelin.yitu.data.callback.DataCallback;
import com.gartelin.yitu.net.ApiManager;
import com.gartelin.yitu.util.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of images besides the feeds, from the picture server: search results, and the signed-in user's collection
 * (type 1 single images, 5 groups), from which images can be removed.
 */
public class ImageListModel {
    public void search(String keyword, int page, int size, DataCallback<List<MainImageBean>> callback) {
        new ServerCall<SearchListBean, List<MainImageBean>>() {
            @Override
            List<MainImageBean> pick(SearchListBean data) {
                // Search data nests the images one level deeper, and a null at either level gives
                // null, which ServerCall reports as empty.
                return data == null || data.getList() == null ? null : data.getList().getList();
            }
        }.enqueue(ApiManager.getInstance().getApiService().getSearchList(UrlBuilder.getSearchUrl(GarteLinYiTuApp.getAppContext(),
                keyword, page, size, GarteLinYiTuApp.clientId, "360x640")), callback);
    }

    /**
     * type is the collection kind and goes straight into the URL, so 1 gives single images and 5
     * gives groups.
     */
    public void loadCollection(int type, int page, int size, DataCallback<List<MainImageBean>> callback) {
        new ServerCall<ImageListBean, List<MainImageBean>>() {
            @Override
            List<MainImageBean> pick(ImageListBean data) {
                return data == null ? null : data.getList();
            }
        }.enqueue(ApiManager.getInstance().getApiService().getCollectionList(
                UrlBuilder.getCollectionListUrl(GarteLinYiTuApp.getAppContext(), type, page, size)), callback);
    }

    public void deleteCollection(int type, List<MainImageBean> images, DataCallback callback) {
        List<String> ids = new ArrayList<>();
        for (MainImageBean image : images) {
            // Groups (type 5) are removed by their id and every other type by image_id, so type 1
            // with two images sends their two image_ids.
            ids.add(type == 5 ? image.getId() : image.getImage_id());
        }
        FollowModel.delete(type, ids, callback);
    }
}
