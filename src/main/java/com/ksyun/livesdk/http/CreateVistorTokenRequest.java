/*
 * POST request to the visitor token path under the base URL as read at construction; BaseRequest
 * supplies the headers and body.
 */
package com.ksyun.livesdk.http;

import android.content.Context;

import com.android.volley.Response;

public class CreateVistorTokenRequest extends BaseRequest{

    public CreateVistorTokenRequest(Context mContext, String postData, Response.Listener<String> listener, Response.ErrorListener errorListener){
        super(mContext, HttpConfig.getBaseUrl()+HttpConfig.CREATE_VISTOR_TOKEN,postData,listener,errorListener);
    }

}
