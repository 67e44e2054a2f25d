package com.ksyun.livesdk.http;

import android.content.Context;

import com.android.volley.o;

public class CreateVistorTokenRequest extends BaseRequest{

    public CreateVistorTokenRequest(Context mContext, String postData, o.b_2<String> listener, o.a_2 errorListener){
        super(mContext, HttpConfig.getBaseUrl()+HttpConfig.CREATE_VISTOR_TOKEN,postData,listener,errorListener);
    }

}
