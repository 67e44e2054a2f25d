package com.gartelin.yitu.bean.request;

import com.gartelin.yitu.GarteLinYiTuApp;

/** The header of a newer request: who asks (app, version, device) and when. */
public class RequestHeader<T> {
    private final String appId;
    private final String ver;
    private final String did;
    private final long ts;

    public RequestHeader(T body) {
        appId = GarteLinYiTuApp.appId;
        ver = GarteLinYiTuApp.versionName;
        did = GarteLinYiTuApp.DID;
        ts = System.currentTimeMillis();
    }
}
