/*
 * Loads the second home page by requesting one page of recommended cover images, then fetching
 * each cover's image-group detail one at a time. getMain2Data runs the list request on the IO
 * scheduler and turns an error result code into a stream error. On the main thread it starts
 * getDataByGIds at index 0 with an empty result list. getDataByGIds advances only from inside the
 * previous request's callback, so at most one detail request is in flight, and the listener gets
 * one final call.
 */
package com.gartelin.yitu.model;

import android.content.Context;

import com.gartelin.yitu.App;
import com.gartelin.yitu.bean.CoverImageBean;
import com.gartelin.yitu.bean.request.RequestBody_RecommendImglist;
import com.gartelin.yitu.bean.request.RequestEntity;
import com.gartelin.yitu.bean.request.RequestHeader;
import com.gartelin.yitu.bean.response.ResponseBody_ImglistDetail;
import com.gartelin.yitu.bean.response.ResponseBody_RecommendImgList;
import com.gartelin.yitu.bean.response.ResponseEntity;
import com.gartelin.yitu.http.HttpRetrofitManager;
import com.gartelin.yitu.http.HttpStatusManager;
import com.gartelin.yitu.http.UrlsUtil;
import com.gartelin.yitu.util.LogHelper;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ModelMain2 {

    public void getMain2Data(final Context context, int page, int size, final onDataResponseListener<ArrayList<ResponseBody_ImglistDetail>> listener) {
        if (listener == null || context == null) {
            return;
        }
        listener.onStart();

        RequestEntity<RequestBody_RecommendImglist> entity = new RequestEntity<>();
        RequestBody_RecommendImglist body = new RequestBody_RecommendImglist();
        body.eid = App.eid;
        body.pid = App.PID;
        body.page = page;
        body.size = size;
        // wType is fixed at 2 for this page, while page and size pass through unchanged.
        body.wType = 2;

        RequestHeader<RequestBody_RecommendImglist> header = new RequestHeader<>(body);
        entity.setHeader(header);
        entity.setBody(body);

        final Observable<ResponseEntity<ResponseBody_RecommendImgList>> homeBeanObservable = HttpRetrofitManager.getInstance().getRetrofitService()
                .getRecommendImglist(new UrlsUtil().getRecommedImgListUrl(), entity);
        // The map step runs on the IO thread and returns null for both an empty list and a missing
        // body, which onNext below turns into onDataEmpty.
        homeBeanObservable.map(new Func1<ResponseEntity<ResponseBody_RecommendImgList>, ArrayList<CoverImageBean>>() {
            @Override
            public ArrayList<CoverImageBean> call(ResponseEntity<ResponseBody_RecommendImgList> res) {
                if (res.getHeader().getResCode() == 0) {
                    if (res.getBody() != null && res.getBody().list != null && res.getBody().list.size() > 0) {
                        return res.getBody().list;
                    } else {
                        return null;
                    }
                } else {
                    // Exceptions.propagate always throws, wrapping the Throwable in a
                    // RuntimeException. A nonzero result code therefore ends the stream in
                    // onError, and the trailing return null is never taken.
                    Exceptions.propagate(new Throwable(res.getHeader().getResMsg()));
                }
                return null;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ArrayList<CoverImageBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (HttpStatusManager.checkNetWorkConnect(context)) {
                            e.printStackTrace();
                            listener.onDataFailed(e.getMessage());
                        } else {
                            listener.onNetError();
                        }
                    }

                    @Override
                    public void onNext(ArrayList<CoverImageBean> list) {
                        // A non-empty page starts the detail chain. onStart is not called again,
                        // and the listener's next call comes from getDataByGIds.
                        if (list != null && list.size() > 0) {
                            ArrayList<ResponseBody_ImglistDetail> result = new ArrayList<>();
                            getDataByGIds(context, list, 0, result, listener);
                        } else {
                            listener.onDataEmpty();
                        }
                    }
                });
    }

    // 递归获取对应gid的数据
    private void getDataByGIds(final Context context, final ArrayList<CoverImageBean> list, final int index, final ArrayList<ResponseBody_ImglistDetail> result, final onDataResponseListener<ArrayList<ResponseBody_ImglistDetail>> listener) {
        // Callers must pass an index inside list, since list.get runs before any check.
        // getMain2Data only calls this with a non-empty list and index 0.
        final CoverImageBean bean = list.get(index);
        ModelDetailPage model = new ModelDetailPage();
        model.getImgListByGroupId(context, bean.imgGId, new onDataResponseListener<ResponseBody_ImglistDetail>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onDataSucess(ResponseBody_ImglistDetail detailImageBeen) {
                // The cover's title overwrites the title in the detail reply before the detail is
                // stored.
                detailImageBeen.imgGTitle = bean.imgGTitle;

                result.add(detailImageBeen);

                // Every callback has the same shape: it continues with index + 1 while covers
                // remain and acts only when the last cover answers. As a result, result keeps the
                // covers' order minus any that did not succeed.
                if (index < list.size() - 1) {
                    getDataByGIds(context, list, index + 1, result, listener);
                } else {
                    listener.onDataSucess(result);
                }
            }

            @Override
            public void onDataEmpty() {
                LogHelper.d("ModelMain2", "getDataByGIds onDataEmpty");

                if (index < list.size() - 1) {
                    getDataByGIds(context, list, index + 1, result, listener);
                } else {
                    // At the end any collected detail wins over the last cover's outcome. For
                    // three covers where only the second succeeds, the third's onDataEmpty still
                    // yields onDataSucess with one item.
                    if (result.size() > 0) {
                        listener.onDataSucess(result);
                    } else {
                        listener.onDataEmpty();
                    }
                }
            }

            @Override
            public void onDataFailed(String errmsg) {
                LogHelper.d("ModelMain2", "getDataByGIds onDataFailed errmsg = " + errmsg);

                if (index < list.size() - 1) {
                    getDataByGIds(context, list, index + 1, result, listener);
                } else {
                    // A failed last cover with nothing collected is reported as empty, not as a
                    // failure, so the error message is only logged.
                    if (result.size() > 0) {
                        listener.onDataSucess(result);
                    } else {
                        listener.onDataEmpty();
                    }
                }
            }

            @Override
            public void onNetError() {
                LogHelper.d("ModelMain2", "getDataByGIds onNetError");

                if (index < list.size() - 1) {
                    getDataByGIds(context, list, index + 1, result, listener);
                } else {
                    if (result.size() > 0) {
                        listener.onDataSucess(result);
                    } else {
                        // onNetError reaches the listener only if nothing was collected and the
                        // last cover's request also hit a network error. Earlier network errors
                        // are only logged.
                        listener.onNetError();
                    }
                }
            }
        });
    }

}
