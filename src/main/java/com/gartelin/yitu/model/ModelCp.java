/*
 * Wraps the CP requests. Each method fills a request body, wraps it with ModelRequest.entity,
 * builds the Retrofit call from ModelRequest.service() and ModelRequest.urls(), and passes it to
 * ModelRequest.send. It also passes a small function that takes the listener's data out of a
 * successful reply. Album calls send the global eid and wType 1, list calls send paging values,
 * and the follow call sends the global PID. Threading, failures and the empty case all come from
 * ModelRequest.send, so a null or empty picked list reaches the listener as onDataEmpty.
 */
package com.gartelin.yitu.model;

import android.content.Context;

import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.bean.CoverImageBean;
import com.gartelin.yitu.bean.CpBean;
import com.gartelin.yitu.bean.request.RequestBody_CpFollow;
import com.gartelin.yitu.bean.request.RequestBody_CpImglist;
import com.gartelin.yitu.bean.request.RequestBody_CpInfo;
import com.gartelin.yitu.bean.request.RequestBody_CpList;
import com.gartelin.yitu.bean.response.ResponseBody_CpImgList;
import com.gartelin.yitu.bean.response.ResponseBody_CpInfo;
import com.gartelin.yitu.bean.response.ResponseBody_CpList;
import com.gartelin.yitu.bean.response.ResponseEntity;

import java.util.List;

import rx.functions.Func1;

/** CPs: one CP's albums and details, the CP lists, and follow ("1") / unfollow ("2"). */
public class ModelCp {

    /**
     * One page of a CP's albums; page and size are sent as given, with no range check, so the
     * server decides what a zero or out-of-range page returns.
     */
    public void getCpImageList(Context context, String cpId, int page, int size, onDataResponseListener<List<CoverImageBean>> listener) {
        RequestBody_CpImglist body = new RequestBody_CpImglist();
        body.cpId = cpId;
        body.eid = GarteLinYiTuApp.eid;
        body.wType = 1;
        body.page = page;
        body.size = size;
        ModelRequest.send(context, ModelRequest.service().getCpImgList(ModelRequest.urls().getCpImgListUrl(), ModelRequest.entity(body)),
                listener, new Func1<ResponseEntity<ResponseBody_CpImgList>, List<CoverImageBean>>() {
                    @Override
                    public List<CoverImageBean> call(ResponseEntity<ResponseBody_CpImgList> res) {
                        // A reply with no body yields null, which send reports as onDataEmpty
                        // rather than as a failure.
                        return res.getBody() == null ? null : res.getBody().list;
                    }
                });
    }

    /**
     * A single CP's details; the picked CpBean is not a List, so only a null cp counts as empty.
     */
    public void getCpInfo(Context context, String cpId, onDataResponseListener<CpBean> listener) {
        RequestBody_CpInfo body = new RequestBody_CpInfo();
        body.cpId = cpId;
        ModelRequest.send(context, ModelRequest.service().getCpInfo(ModelRequest.urls().getCpInfoUrl(), ModelRequest.entity(body)),
                listener, new Func1<ResponseEntity<ResponseBody_CpInfo>, CpBean>() {
                    @Override
                    public CpBean call(ResponseEntity<ResponseBody_CpInfo> res) {
                        return res.getBody() == null ? null : res.getBody().cp;
                    }
                });
    }

    /**
     * A plain page of CPs; unlike the album call it sends neither eid nor PID, only the paging
     * values.
     */
    public void getCpList(Context context, int page, int size, onDataResponseListener<List<CpBean>> listener) {
        RequestBody_CpList body = new RequestBody_CpList();
        body.page = page;
        body.size = size;
        ModelRequest.send(context, ModelRequest.service().getCpList(ModelRequest.urls().getCpListUrl(), ModelRequest.entity(body)),
                listener, new Func1<ResponseEntity<ResponseBody_CpList>, List<CpBean>>() {
                    @Override
                    public List<CpBean> call(ResponseEntity<ResponseBody_CpList> res) {
                        return res.getBody() == null ? null : res.getBody().list;
                    }
                });
    }

    /**
     * Always asks for the first page with three entries, so the caller cannot page through
     * recommendations.
     */
    public void getRecommondCpList(Context context, onDataResponseListener<List<CpBean>> listener) {
        RequestBody_CpList body = new RequestBody_CpList();
        body.page = 1;
        body.size = 3;
        ModelRequest.send(context, ModelRequest.service().getRecommondCpList(ModelRequest.urls().getRecommondCpListUrl(), ModelRequest.entity(body)),
                listener, new Func1<ResponseEntity<ResponseBody_CpList>, List<CpBean>>() {
                    @Override
                    public List<CpBean> call(ResponseEntity<ResponseBody_CpList> res) {
                        return res.getBody() == null ? null : res.getBody().list;
                    }
                });
    }

    /**
     * op is passed straight through ("1" follow, "2" unfollow); any other value is not checked
     * here.
     */
    public void cpFollow(Context context, String cpId, String op, onDataResponseListener listener) {
        RequestBody_CpFollow body = new RequestBody_CpFollow();
        body.pid = GarteLinYiTuApp.PID;
        body.cpId = cpId;
        body.op = op;
        ModelRequest.send(context, ModelRequest.service().cpFollow(ModelRequest.urls().getCpFollowUrl(), ModelRequest.entity(body)),
                listener, new Func1<ResponseEntity, Object>() {
                    @Override
                    public Object call(ResponseEntity res) {
                        // Returns the whole reply, which send has already found non-null with
                        // resCode 0, so a follow never ends as empty: success or failure only.
                        return res;
                    }
                });
    }
}
