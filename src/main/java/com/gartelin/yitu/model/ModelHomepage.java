/*
 * Loads a channel's albums through ModelRequest.send. On the way, the pick function stores a
 * non-empty first page as JSON in a private preferences file, keyed by the channel's type id.
 * getImglistByTypeCache reads that entry back synchronously. A screen can therefore call the cache
 * method first to show something at once, and then call the network method to refresh.
 */
package com.gartelin.yitu.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.bean.CoverImageBean;
import com.gartelin.yitu.bean.request.RequestBody_ImglistByType;
import com.gartelin.yitu.bean.response.ResponseBody_ImglistByType;
import com.gartelin.yitu.bean.response.ResponseEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import rx.functions.Func1;

/** A channel's albums (type "-1" is the recommend channel), a page at a time; the first page is kept for the next start. */
public class ModelHomepage {
    /**
     * Name of the preferences file; each entry's key is a typeId and its value is a JSON array of
     * CoverImageBean.
     */
    private static final String CACHE = "imglist_bytype";

    public void getImgListByType(final Context context, final String typeId, final int page, int size, onDataResponseListener<List<CoverImageBean>> listener) {
        RequestBody_ImglistByType body = new RequestBody_ImglistByType();
        body.pid = GarteLinYiTuApp.PID;
        body.typeId = typeId;
        body.eid = GarteLinYiTuApp.eid;
        body.wType = 1;
        body.page = page;
        body.size = size;
        ModelRequest.send(context, ModelRequest.service().getImglistByType(ModelRequest.urls().getImglistByTypeUrl(), ModelRequest.entity(body)),
                listener, new Func1<ResponseEntity<ResponseBody_ImglistByType>, List<CoverImageBean>>() {
                    @Override
                    public List<CoverImageBean> call(ResponseEntity<ResponseBody_ImglistByType> res) {
                        List<CoverImageBean> list = res.getBody() == null ? null : res.getBody().list;
                        // Only page 1 is cached, and only when it has entries, so a failed or
                        // empty refresh leaves the last good first page in place.
                        if (page == 1 && list != null && !list.isEmpty()) {
                            // apply writes in the background; this runs inside pick, which send
                            // calls on the main thread.
                            cache(context).edit().putString(typeId, new Gson().toJson(list)).apply();
                        }
                        return list;
                    }
                });
    }

    /** The channel's first page as last loaded. */
    public void getImglistByTypeCache(Context context, String typeId, onDataResponseListener<List<CoverImageBean>> listener) {
        // Everything here is synchronous, so onStart and the result both reach the listener before
        // this method returns.
        listener.onStart();
        String json = cache(context).getString(typeId, null);
        // The TypeToken keeps the element type that erasure drops, so Gson builds CoverImageBean
        // objects and not maps.
        List<CoverImageBean> list = json == null ? null
                : new Gson().<List<CoverImageBean>>fromJson(json, new TypeToken<List<CoverImageBean>>() {
                }.getType());
        // A channel never loaded, or one whose entry parses to an empty list, is reported as
        // empty.
        if (list == null || list.isEmpty()) {
            listener.onDataEmpty();
        } else {
            listener.onDataSucess(list);
        }
    }

    private static SharedPreferences cache(Context context) {
        return context.getSharedPreferences(CACHE, Context.MODE_PRIVATE);
    }
}
