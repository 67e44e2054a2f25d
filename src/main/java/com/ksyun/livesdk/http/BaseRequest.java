package com.ksyun.livesdk.http;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.ksyun.livesdk.util.LogUtil;
import com.ksyun.livesdk.util.StatisticUtil;

import java.util.HashMap;
import java.util.Map;

public class BaseRequest extends StringRequest {

    protected String mPostData;
    protected Context mContext;

    /**
     * Creates a new POST request.
     *
     * @param mContext The request {@link Context} to use
     * @param url           URL to fetch the string at
     * @param listener      Listener to receive the String response
     * @param errorListener Error listener, or null to ignore errors
     */
    public BaseRequest(Context mContext,String url,String postData, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(1, url, listener, errorListener);
        this.mContext = mContext;
        mPostData = postData;
    }

    @Override
    public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
        HashMap<String,String> headers = new HashMap<>();
        String headerStr = StatisticUtil.getHeader(mContext);
        headers.put("Statistics", headerStr);
        LogUtil.d("BaseRequest", "mUrl "+getUrl()+", postData : "+mPostData +" , headers "+headers);
        return headers;
    }

    @Override
    public byte[] getBody(){
        if(mPostData != null){
            return mPostData.getBytes();
        }
        return null;
    }

}
