package com.ksyun.livesdk.http;

import android.content.Context;

import com.android.volley.o;

public class AnchorInfoRequest extends BaseRequest {
    public AnchorInfoRequest(Context mContext, String postData,o.b_2<String> listener,o.a_2 errorListener){
        super(mContext, HttpConfig.getBaseUrl()+ HttpConfig.GET_ANCHOR_INFO,postData,listener,errorListener);
    }
}
