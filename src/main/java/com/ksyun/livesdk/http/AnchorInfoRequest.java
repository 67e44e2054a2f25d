/*
 * Builds a POST request to the anchor info path under the base URL, which is read once at
 * construction.
 */
package com.ksyun.livesdk.http;

import android.content.Context;

import com.android.volley.Response;

public class AnchorInfoRequest extends BaseRequest {
    public AnchorInfoRequest(Context mContext, String postData,Response.Listener<String> listener,Response.ErrorListener errorListener){
        super(mContext, HttpConfig.getBaseUrl()+ HttpConfig.GET_ANCHOR_INFO,postData,listener,errorListener);
    }
}
