// Stand-in for the Weibo SDK (not on Maven Central): the handler that Weibo's answer to a share goes to.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse response);
    }
}
