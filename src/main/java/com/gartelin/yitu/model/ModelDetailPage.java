/*
 * Loads what the album detail page shows. Two of the calls go through ModelRequest.send with the
 * global PID, eid and wType 1 plus the album id. The tag call uses a different server envelope, so
 * it repeats the send pattern by hand: onStart on the caller's thread, the request on the io
 * scheduler, and the answer delivered on the main thread. Failures split the same way as
 * elsewhere: with a network connection the error message goes to onDataFailed, and without one
 * onNetError is called.
 */
package com.gartelin.yitu.model;

import android.content.Context;

import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.bean.CoverImageBean;
import com.gartelin.yitu.bean.DetailImageBean;
import com.gartelin.yitu.bean.PHP_DataResponse;
import com.gartelin.yitu.bean.PHP_ResponseBeanTagImgList;
import com.gartelin.yitu.bean.request.RequestBody_ImgListDetail;
import com.gartelin.yitu.bean.request.RequestBody_ZutuRecommend;
import com.gartelin.yitu.bean.response.ResponseBody_ImglistDetail;
import com.gartelin.yitu.bean.response.ResponseBody_ZutuRecommend;
import com.gartelin.yitu.bean.response.ResponseEntity;
import com.gartelin.yitu.http.HttpStatusManager;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/** An album's images, the albums recommended after it and a tag's images. */
public class ModelDetailPage {

    /**
     * The picked data is the whole body, so only a missing body counts as empty; an album whose
     * list is empty still arrives through onDataSucess.
     */
    public void getImgListByGroupId(Context context, String gid, onDataResponseListener<ResponseBody_ImglistDetail> listener) {
        RequestBody_ImgListDetail body = new RequestBody_ImgListDetail();
        body.pid = GarteLinYiTuApp.PID;
        body.eid = GarteLinYiTuApp.eid;
        body.imgGId = gid;
        body.wType = 1;
        ModelRequest.send(context, ModelRequest.service().getImglistDetail(ModelRequest.urls().getImgListDetailUrl(), ModelRequest.entity(body)),
                listener, new Func1<ResponseEntity<ResponseBody_ImglistDetail>, ResponseBody_ImglistDetail>() {
                    @Override
                    public ResponseBody_ImglistDetail call(ResponseEntity<ResponseBody_ImglistDetail> res) {
                        return res.getBody();
                    }
                });
    }

    /**
     * Sends the same fields as the album call; only the list of recommended covers is picked, so
     * an empty list is reported as onDataEmpty.
     */
    public void getZutuRecommendData(Context context, String gid, onDataResponseListener<List<CoverImageBean>> listener) {
        RequestBody_ZutuRecommend body = new RequestBody_ZutuRecommend();
        body.pid = GarteLinYiTuApp.PID;
        body.eid = GarteLinYiTuApp.eid;
        body.imgGId = gid;
        body.wType = 1;
        ModelRequest.send(context, ModelRequest.service().getZutuRecommend(ModelRequest.urls().getZutuRecommendUrl(), ModelRequest.entity(body)),
                listener, new Func1<ResponseEntity<ResponseBody_ZutuRecommend>, List<CoverImageBean>>() {
                    @Override
                    public List<CoverImageBean> call(ResponseEntity<ResponseBody_ZutuRecommend> res) {
                        return res.getBody() == null ? null : res.getBody().list;
                    }
                });
    }

    /** One page (from 1) of a tag's images; this call is a GET in its own envelope (code 0 is success). */
    public void getImgListByTag(final Context context, String tagId, int page, final onDataResponseListener<ArrayList<DetailImageBean>> listener) {
        // onStart runs synchronously before the request is even subscribed, so the listener can
        // show its loading state first.
        listener.onStart();
        // The tag id and page go into the URL itself; this call has no request body.
        ModelRequest.service().getTagImgList(ModelRequest.urls().getTagImgListUrl(tagId, page))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PHP_DataResponse<PHP_ResponseBeanTagImgList>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A connection check at the time of the error decides whether the listener
                        // sees a server-side failure or a network loss.
                        if (HttpStatusManager.checkNetWorkConnect(context)) {
                            listener.onDataFailed(e.getMessage());
                        } else {
                            listener.onNetError();
                        }
                    }

                    @Override
                    public void onNext(PHP_DataResponse<PHP_ResponseBeanTagImgList> res) {
                        // In this envelope a non-zero code is a failure, and msg is handed on
                        // unchanged.
                        if (res.code != 0) {
                            listener.onDataFailed(res.msg);
                        } else if (res.data == null || res.data.list == null || res.data.list.isEmpty()) {
                            listener.onDataEmpty();
                        } else {
                            listener.onDataSucess(res.data.list);
                        }
                    }
                });
    }
}
