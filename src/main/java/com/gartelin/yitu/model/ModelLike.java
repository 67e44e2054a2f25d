/*
 * Sends a like or unlike for one image group and reports the outcome through
 * onDataResponseListener. imageLike builds a RequestEntity whose header and body both carry the
 * request. It posts the request on the IO scheduler and delivers every callback on the Android
 * main thread, where a result code of 0 counts as success.
 */
package com.gartelin.yitu.model;

import android.content.Context;

import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.bean.request.RequestBody_ImgCollect;
import com.gartelin.yitu.bean.request.RequestEntity;
import com.gartelin.yitu.bean.request.RequestHeader;
import com.gartelin.yitu.bean.response.ResponseEntity;
import com.gartelin.yitu.http.HttpRetrofitManager;
import com.gartelin.yitu.http.HttpStatusManager;
import com.gartelin.yitu.http.UrlsUtil;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ModelLike {

    /**
     * 图片点赞/取消点赞
     *
     * @param context
     * @param gid             图组id
     * @param op              操作类型
     * @param listener
     */
    public void imageLike(Context context, String gid, String op, final onDataResponseListener listener) {
        // With no listener or no context nothing is sent and no callback fires, not even onStart.
        if (listener == null || context == null) {
            return;
        }
        // onStart runs on the caller's thread before the request is built, ahead of any result
        // callback.
        listener.onStart();

        RequestEntity<RequestBody_ImgCollect> entity = new RequestEntity<>();
        RequestBody_ImgCollect body = new RequestBody_ImgCollect();
        body.imgGId = gid;
        body.op = op;
        body.pid = GarteLinYiTuApp.PID;

        RequestHeader<RequestBody_ImgCollect> header = new RequestHeader<>(body);
        entity.setHeader(header);
        entity.setBody(body);

        // Reuses the collect endpoint's signature with the like URL from UrlsUtil, so the reply is
        // a ResponseEntity with no typed body and only its header is read.
        final Observable<ResponseEntity> homeBeanObservable = HttpRetrofitManager.getInstance().getRetrofitService().imgCollect(new UrlsUtil().getLikeUrl(), entity);
        homeBeanObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseEntity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Connectivity is checked when the error arrives. With a connection, the
                        // exception message is reported as a data failure; without one, onNetError
                        // fires instead.
                        if (HttpStatusManager.checkNetWorkConnect(context)) {
                            e.printStackTrace();
                            listener.onDataFailed(e.getMessage());
                        } else {
                            listener.onNetError();
                        }
                    }

                    @Override
                    public void onNext(ResponseEntity res) {
                        if (res != null) {
                            if (res.getHeader().getResCode() == 0) {
                                listener.onDataSucess(res);
                            } else {
                                listener.onDataFailed(res.getHeader().getResMsg());
                            }
                        } else {
                            listener.onDataFailed("ResponseEntity is null");
                        }
                    }
                });
    }
}
