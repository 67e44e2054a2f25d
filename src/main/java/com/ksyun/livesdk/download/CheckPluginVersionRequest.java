package com.ksyun.livesdk.download;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.ksyun.livesdk.KSYLiveConfig;
import com.ksyun.livesdk.KSYLiveManager;

import java.util.HashMap;
import java.util.Map;

public class CheckPluginVersionRequest extends StringRequest {
    /**
     * Creates a new request with the given method.
     *
     * @param method        the request method to use
     * @param url           URL to fetch the string at
     * @param listener      Listener to receive the String response
     * @param errorListener Error listener, or null to ignore errors
     */
    public CheckPluginVersionRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }


    @Override
    public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
        HashMap<String,String> header = new HashMap<>();
        header.put("Statistics",getStatistics());
        return header;
    }

    public String getStatistics(){

        KSYLiveConfig config = KSYLiveManager.getInstance().getKSYLiveConfig();
        String statics = "{\"cv\":\"1.0.0\",\"os\":2,\"businessid\":"
                +(config!=null? config.getBusinessId():1003) +"}";
        return statics;
    }

    @Override
    public byte[] getBody()
    {
        String str = "{\"BusinessId\":1003}";
        return str.getBytes();
    }
}
