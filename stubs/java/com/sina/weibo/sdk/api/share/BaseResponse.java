// Stand-in for the Weibo SDK (not on Maven Central): Weibo's answer to a share request.
package com.sina.weibo.sdk.api.share;

/** errCode 0 shared, 1 cancelled, 2 failed (with errMsg), as the app reads it. */
public class BaseResponse {
    public int errCode;
    public String errMsg;
}
