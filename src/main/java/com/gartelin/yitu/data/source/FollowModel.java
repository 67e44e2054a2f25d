package com.gartelin.yitu.data.source;

import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.bean.CpBean;
import com.gartelin.yitu.bean.TagBean;
import com.gartelin.yitu.bean.Type_Tags_Bean;
import com.gartelin.yitu.data.callback.DataCallback;
import com.gartelin.yitu.net.ApiManager;
import com.gartelin.yitu.util.UrlBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's followed tags and CPs, which the picture server keeps as collections of type 2 (tags) and
 * 3 (CPs); unfollowing removes them from the collection.
 */
public class FollowModel {
    /** Follows of a kind, all on one page. */
    private static final int ALL = 100;

    public void getTags(DataCallback<List<TagBean>> callback) {
        new ServerCall<Type_Tags_Bean, List<TagBean>>() {
            @Override
            List<TagBean> pick(Type_Tags_Bean data) {
                return data == null ? null : data.list;
            }
        }.enqueue(ApiManager.getInstance().getApiService().getTagList(
                UrlBuilder.getCollectionListUrl(GarteLinYiTuApp.getAppContext(), 2, 1, ALL)), callback);
    }

    public void getCps(DataCallback<List<CpBean>> callback) {
        CpModel.enqueue(UrlBuilder.getCollectionListUrl(GarteLinYiTuApp.getAppContext(), 3, 1, ALL), callback);
    }

    public void delCps(ArrayList<CpBean> cps, DataCallback callback) {
        List<String> ids = new ArrayList<>();
        for (CpBean cp : cps) {
            ids.add(cp.getCp_id());
        }
        delete(3, ids, callback);
    }

    public void delTags(ArrayList<TagBean> tags, DataCallback callback) {
        List<String> ids = new ArrayList<>();
        for (TagBean tag : tags) {
            ids.add(tag.getTag_id());
        }
        delete(2, ids, callback);
    }

    /** Removes the items of one type from the signed-in user's collection; the callback hears success or why not. */
    static void delete(int type, List<String> ids, DataCallback callback) {
        JsonArray list = new JsonArray();
        for (String id : ids) {
            JsonObject item = new JsonObject();
            item.addProperty("type", String.valueOf(type));
            item.addProperty("cid", id);
            list.add(item);
        }
        new ServerCall<Object, Object>() {
            @Override
            Object pick(Object data) {
                // an action: its success carries no data
                return Boolean.TRUE;
            }
        }.enqueue(ApiManager.getInstance().getApiService().delCollection(
                UrlBuilder.getDelCollectionUrl(GarteLinYiTuApp.getAppContext(), list.toString())), callback);
    }
}
