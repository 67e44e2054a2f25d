package com.tencent.mm.sdk.modelbase;

/** Stand-in for the WeChat SDK (old com.tencent.mm.sdk package): a request that an app sends to WeChat. */
public abstract class BaseReq {
}
