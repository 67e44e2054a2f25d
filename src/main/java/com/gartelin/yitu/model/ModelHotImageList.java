/*
 * Requests two paged album lists through ModelRequest.send. Both bodies carry the global PID and
 * eid, wType 1, and the page and size given by the caller. The hot list also carries hotType. Each
 * pick returns the body's list, or null when there is no body, so an empty or missing list reaches
 * the listener as onDataEmpty.
 */
package com.gartelin.yitu.model;

import android.content.Context;

import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.bean.CoverImageBean;
import com.gartelin.yitu.bean.request.RequestBody_HotImglist;
import com.gartelin.yitu.bean.request.RequestBody_LastestImgList;
import com.gartelin.yitu.bean.response.ResponseBody_HotImgList;
import com.gartelin.yitu.bean.response.ResponseBody_LastestImgList;
import com.gartelin.yitu.bean.response.ResponseEntity;

import java.util.List;

import rx.functions.Func1;

/** The hot albums (hotType 1 week, 2 month, 3 all time, 4 recent) and the latest albums, a page at a time. */
public class ModelHotImageList {

    /**
     * hotType is sent unchecked; values outside 1 to 4 are left to the server.
     */
    public void getHotImageList(Context context, int hotType, int page, int size, onDataResponseListener<List<CoverImageBean>> listener) {
        RequestBody_HotImglist body = new RequestBody_HotImglist();
        body.pid = GarteLinYiTuApp.PID;
        body.eid = GarteLinYiTuApp.eid;
        body.hotType = hotType;
        body.wType = 1;
        body.page = page;
        body.size = size;
        ModelRequest.send(context, ModelRequest.service().getHotImgList(ModelRequest.urls().getHotImgListUrl(), ModelRequest.entity(body)),
                listener, new Func1<ResponseEntity<ResponseBody_HotImgList>, List<CoverImageBean>>() {
                    @Override
                    public List<CoverImageBean> call(ResponseEntity<ResponseBody_HotImgList> res) {
                        return res.getBody() == null ? null : res.getBody().list;
                    }
                });
    }

    /**
     * Like the hot list but with no type field.
     */
    public void getLastestImageList(Context context, int page, int size, onDataResponseListener<List<CoverImageBean>> listener) {
        RequestBody_LastestImgList body = new RequestBody_LastestImgList();
        body.pid = GarteLinYiTuApp.PID;
        body.eid = GarteLinYiTuApp.eid;
        body.wType = 1;
        body.page = page;
        body.size = size;
        ModelRequest.send(context, ModelRequest.service().getLastestImgList(ModelRequest.urls().getLastestImgListUrl(), ModelRequest.entity(body)),
                listener, new Func1<ResponseEntity<ResponseBody_LastestImgList>, List<CoverImageBean>>() {
                    @Override
                    public List<CoverImageBean> call(ResponseEntity<ResponseBody_LastestImgList> res) {
                        return res.getBody() == null ? null : res.getBody().list;
                    }
                });
    }
}
