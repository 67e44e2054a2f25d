/*
 * Holds the plumbing the model classes share: the Retrofit service, the URL builder, the request
 * envelope, and send, which runs a call and turns its reply into listener callbacks. send calls
 * onStart at once on the caller's thread. It subscribes on the io scheduler and observes on the
 * main thread, so every other callback and the pick function run on the main thread.
 */
package com.gartelin.yitu.model;

import android.content.Context;

import com.gartelin.yitu.bean.request.RequestEntity;
import com.gartelin.yitu.bean.request.RequestHeader;
import com.gartelin.yitu.bean.response.ResponseEntity;
import com.gartelin.yitu.http.HttpRetrofitManager;
import com.gartelin.yitu.http.HttpStatusManager;
import com.gartelin.yitu.http.RetrofitHttpService;
import com.gartelin.yitu.http.UrlsUtil;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * What the older models share: a request in its envelope, sent off the main thread, and the reply handed to the
 * listener on the main thread, as ModelLike does it: resCode 0 is success, and a missing or empty result is "empty".
 */
class ModelRequest {
    /**
     * Returns the service held by HttpRetrofitManager on every call; no copy is kept here.
     */
    static RetrofitHttpService service() {
        return HttpRetrofitManager.getInstance().getRetrofitService();
    }

    static UrlsUtil urls() {
        // A new UrlsUtil is made on each call; callers use it only for one URL getter.
        return new UrlsUtil();
    }

    /**
     * The same body object goes into both the header and the body of the envelope.
     */
    static <B> RequestEntity<B> entity(B body) {
        RequestEntity<B> entity = new RequestEntity<>();
        entity.setHeader(new RequestHeader<>(body));
        entity.setBody(body);
        return entity;
    }

    /** Sends the call; pick takes the listener's data out of a successful reply. */
    static <R extends ResponseEntity, T> void send(final Context context, Observable<R> call,
                                                   final onDataResponseListener<T> listener, final Func1<R, T> pick) {
        listener.onStart();
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<R>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // With a connection, the exception message goes to onDataFailed (it may be
                        // null); without one, onNetError is called.
                        if (HttpStatusManager.checkNetWorkConnect(context)) {
                            listener.onDataFailed(e.getMessage());
                        } else {
                            listener.onNetError();
                        }
                    }

                    @Override
                    public void onNext(R res) {
                        // A reply that parsed to nothing or has no header is a failure, not an
                        // empty result.
                        if (res == null || res.getHeader() == null) {
                            listener.onDataFailed("ResponseEntity is null");
                        } else if (res.getHeader().getResCode() != 0) {
                            listener.onDataFailed(res.getHeader().getResMsg());
                        } else {
                            // pick runs only for resCode 0, so it never sees a failed reply.
                            T data = pick.call(res);
                            // Both null and an empty List of any element type count as empty;
                            // other non-null data, even an empty object, is a success.
                            if (data == null || (data instanceof List && ((List) data).isEmpty())) {
                                listener.onDataEmpty();
                            } else {
                                listener.onDataSucess(data);
                            }
                        }
                    }
                });
    }
}
