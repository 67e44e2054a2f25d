/*
 * Builds JSON bodies for the visitor token and anchor info calls, sends them on the shared Volley
 * queue, and turns the string replies into typed results for the caller's listeners. Each call
 * wraps the caller's listeners in Volley listeners that parse the reply with Gson. Network errors
 * pass through unchanged, while blank, unparsable or failed replies become a new VolleyError.
 * Either listener may be null, in which case that outcome is dropped.
 */
package com.ksyun.livesdk.http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ksyun.livesdk.LiveRoomList;
import com.ksyun.livesdk.StringUtils;
import com.ksyun.livesdk.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpPostManager {

    /**
     * With businessId 1003 the posted body is {"BusinessId":1003,"ClientSysType":2}.
     */
    public static void createVistorToken(Context context, int businessId, final Response.Listener<CreateVistorTokenResponse> listener, final Response.ErrorListener errorListener){
        String postData = null;
        try {
            JSONObject object = new JSONObject();
            object.put("BusinessId",businessId);
            object.put("ClientSysType",2);
            postData = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CreateVistorTokenRequest request = new CreateVistorTokenRequest(context, postData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A blank body is turned into an error here instead of being handed to Gson.
                if(StringUtils.isBlank(response)) {
                    if(errorListener !=null){
                        errorListener.onErrorResponse(new VolleyError("response is blank!"));
                    }
                }else {
                    Gson gson = new Gson();
                    CreateVistorTokenResponse tokenResponse;
                    try {
                        // Gson fills public fields by matching name; unknown keys are ignored and
                        // missing ones keep their initial values.
                        tokenResponse = gson.fromJson(response,CreateVistorTokenResponse.class);
                    } catch (JsonParseException e) {
                        if(errorListener !=null){
                            errorListener.onErrorResponse(new VolleyError(e));
                        }
                        return;
                    }
                    if(listener != null){
                        listener.onResponse(tokenResponse);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(errorListener !=null){
                    errorListener.onErrorResponse(error);
                }
            }
        });
        // The shared queue is created from this context if none exists yet.
        RequestQueue queue = VolleyRequestQueue.getRequestQueue(context);
        queue.add(request);

    }


    // anchorId  用作数据校验
    public static void getAnchorInfo(final Context context, final int businessId,final long anchorId, final Response.Listener<LiveRoomList.AnchorInfo> listener, final Response.ErrorListener errorListener){
        String postData = null;
        try{
            JSONObject object = new JSONObject();
            object.put("BusinessId",businessId);
            JSONArray array = new JSONArray();
            array.put(anchorId);
            // For businessId 1003 and anchorId 42 the body is
            // {"BusinessId":1003,"AnchorIdList":[42]}.
            object.put("AnchorIdList",array);
            postData = object.toString();
        }catch (JSONException e){
            e.printStackTrace();
        }

        AnchorInfoRequest request = new AnchorInfoRequest(context, postData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //解析返回的json 数据
                LogUtil.d("HttpPostManager ", "response :  "+response);
                Gson gson = new Gson();
                AnchorInfoResponse anchorInfoResponse;
                try {
                    // A parse failure is reported as a generic error; the Gson exception itself is
                    // not passed on.
                    anchorInfoResponse = gson.fromJson(response,AnchorInfoResponse.class);
                } catch (JsonParseException e) {
                    handleErrorListenr(errorListener);
                    return;
                }
                if(anchorInfoResponse != null && anchorInfoResponse.RspHeader != null){
                    // ErrNo 200 is the only success value; any other, such as 500, goes to
                    // errorListener even if RspJson carries data.
                    if(anchorInfoResponse.RspHeader.ErrNo == 200){
                        if(anchorInfoResponse.RspJson != null && anchorInfoResponse.RspJson.RecommendList != null && anchorInfoResponse.RspJson.RecommendList.size() > 0){
                            for (LiveRoomList.AnchorInfo info:anchorInfoResponse.RspJson.RecommendList){
                                // The list is scanned rather than taking its first entry, so a
                                // reply that lists only other anchors ends in onResponse(null).
                                if(info != null && anchorId == info.getAnchorOpenId()){
                                    if(listener!=null){
                                        listener.onResponse(info);
                                    }
                                    // Returning here keeps the null fallback below from also
                                    // firing.
                                    return;
                                }
                            }
                            if(listener!=null){
                                listener.onResponse(null);
                            }
                        }else{
                            if(listener != null){
                                listener.onResponse(null);
                            }
                        }
                    } else{
                        handleErrorListenr(errorListener);
                    }

                } else {
                    handleErrorListenr(errorListener);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.d("HttpPostManager ", "VolleyError :  "+error);
                if(errorListener !=null){
                    errorListener.onErrorResponse(error);
                }
            }
        });
        //发起http请求
        RequestQueue queue = VolleyRequestQueue.getRequestQueue(context);
        queue.add(request);
    }

    /**
     * Every non-network failure in getAnchorInfo arrives as a VolleyError with the message
     * "error", whether it came from parsing, a missing header or an ErrNo other than 200.
     */
    private static void handleErrorListenr(Response.ErrorListener errorListener){
        if(errorListener != null){
            errorListener.onErrorResponse(new VolleyError("error"));
        }
    }
}
