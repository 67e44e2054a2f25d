/*
 * Sends a collect or uncollect request for an album with the global PID through ModelRequest.send.
 * The pick returns the whole reply, so a reply with resCode 0 is always a success and never empty.
 */
package com.gartelin.yitu.model;

import android.content.Context;

import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.bean.request.RequestBody_ImgCollect;
import com.gartelin.yitu.bean.response.ResponseEntity;

import rx.functions.Func1;

/** Collects ("1") or uncollects ("2") an album. */
public class ModelMyCollection {

    public void imageCollect(Context context, String gid, String op, onDataResponseListener listener) {
        RequestBody_ImgCollect body = new RequestBody_ImgCollect();
        body.pid = GarteLinYiTuApp.PID;
        body.imgGId = gid;
        // op is passed through unchecked: "1" collects, "2" uncollects.
        body.op = op;
        ModelRequest.send(context, ModelRequest.service().imgCollect(ModelRequest.urls().getCollectUrl(), ModelRequest.entity(body)),
                listener, new Func1<ResponseEntity, Object>() {
                    @Override
                    public Object call(ResponseEntity res) {
                        return res;
                    }
                });
    }
}
