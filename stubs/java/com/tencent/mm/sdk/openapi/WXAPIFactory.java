package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the WeChat SDK (old com.tencent.mm.sdk package), which can't be had: there is no WeChat app here.
 * The handle it makes keeps the registered app id and every request handed to WeChat, and sends only once an app
 * id is registered.
 */
public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandIn(appId);
    }

    public static class StandIn implements IWXAPI {
        public String appId;
        public final List<BaseReq> sent = new ArrayList<>();

        StandIn(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            if (appId == null || appId.isEmpty()) {
                return false;
            }
            this.appId = appId;
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (appId == null || req == null) {
                return false;
            }
            sent.add(req);
            return true;
        }
    }
}
