package com.tencent.mm.sdk.modelbase;

/** Stand-in for the WeChat SDK (old com.tencent.mm.sdk package): WeChat's answer to a request. */
public abstract class BaseResp {
    public int errCode;

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }
}
