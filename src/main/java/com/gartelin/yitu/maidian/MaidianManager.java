package com.gartelin.yitu.maidian;

import com.gartelin.yitu.bean.MaidianUpBean;
import com.gartelin.yitu.bean.response.MaidianResponse;
import com.gartelin.yitu.http.HttpRetrofitManager;
import com.gartelin.yitu.http.UrlsUtil;
import com.gartelin.yitu.util.LogUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * The app's own record of user actions (1 view image, 2 like, 3 collect, 4 share, 5 open album, 6 download, 10 open
 * CP page; "from" tells the page or the on/off state). Actions are kept until BATCH of them are there and then
 * uploaded together; a failed upload keeps them for the next one.
 */
public class MaidianManager {
    private static final int BATCH = 10;
    private static JsonArray pending = new JsonArray();

    public static synchronized void setAction(String id, String did, int action, int from, long time) {
        JsonObject record = new JsonObject();
        record.addProperty("id", id);
        record.addProperty("did", did);
        record.addProperty("action", action);
        record.addProperty("from", from);
        record.addProperty("time", time);
        pending.add(record);
        if (pending.size() >= BATCH) {
            upload();
        }
    }

    private static void upload() {
        final JsonArray records = pending;
        pending = new JsonArray();
        MaidianUpBean bean = new MaidianUpBean();
        bean.data = records.toString();
        HttpRetrofitManager.getInstance().getRetrofitService().maidianUpload(new UrlsUtil().getMaidianUrl(), bean)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<MaidianResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        keep(records);
                    }

                    @Override
                    public void onNext(MaidianResponse res) {
                        if (res == null || res.code != 0) {
                            keep(records);
                        }
                        LogUtil.d("MaidianManager", "uploaded " + records.size() + " actions: " + (res == null ? null : res.msg));
                    }
                });
    }

    private static synchronized void keep(JsonArray records) {
        records.addAll(pending);
        pending = records;
    }
}
