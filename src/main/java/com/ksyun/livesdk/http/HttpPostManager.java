package com.ksyun.livesdk.http;

import android.content.Context;

import com.android.volley.n;
import com.android.volley.o;
import com.android.volley.t;
import com.google.gson.f;
import com.ksyun.livesdk.LiveRoomList;
import com.ksyun.livesdk.StringUtils;
import com.ksyun.livesdk.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpPostManager {

    public static void createVistorToken(Context context, int businessId, final o.b_2<CreateVistorTokenResponse> listener, final o.a_2 errorListener){
        String postData = null;
        try {
            JSONObject object = new JSONObject();
            object.put("BusinessId",businessId);
            object.put("ClientSysType",2);
            postData = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CreateVistorTokenRequest request = new CreateVistorTokenRequest(context, postData, new o.b_2<String>() {
            @Override
            public void onResponse(String response) {
                if(StringUtils.isBlank(response)) {
                    if(errorListener !=null){
                        errorListener.onErrorResponse(new t("response is blank!"));
                    }
                }else {
                    f gson = new f();
                    CreateVistorTokenResponse tokenResponse = gson.a(response,CreateVistorTokenResponse.class);
                    if(listener != null){
                        listener.onResponse(tokenResponse);
                    }
                }
            }
        }, new o.a_2() {
            @Override
            public void onErrorResponse(t error) {
                if(errorListener !=null){
                    errorListener.onErrorResponse(error);
                }
            }
        });
        n queue = VolleyRequestQueue.getRequestQueue(context);
        queue.a(request);

    }


    // anchorId  用作数据校验
    public static void getAnchorInfo(final Context context, final int businessId,final long anchorId, final o.b_2<LiveRoomList.AnchorInfo> listener, final o.a_2 errorListener){
        String postData = null;
        try{
            JSONObject object = new JSONObject();
            object.put("BusinessId",businessId);
            JSONArray array = new JSONArray();
            array.put(anchorId);
            object.put("AnchorIdList",array);
            postData = object.toString();
        }catch (JSONException e){
            e.printStackTrace();
        }

        AnchorInfoRequest request = new AnchorInfoRequest(context, postData, new o.b_2<String>() {
            @Override
            public void onResponse(String response) {
                //解析返回的json 数据
                LogUtil.d("HttpPostManager ", "response :  "+response);
                f gson = new f();
                AnchorInfoResponse anchorInfoResponse = gson.a(response,AnchorInfoResponse.class);
                if(anchorInfoResponse != null && anchorInfoResponse.RspHeader != null){
                    if(anchorInfoResponse.RspHeader.ErrNo == 200){
                        if(anchorInfoResponse.RspJson != null && anchorInfoResponse.RspJson.RecommendList != null && anchorInfoResponse.RspJson.RecommendList.size() > 0){
                            for (LiveRoomList.AnchorInfo info:anchorInfoResponse.RspJson.RecommendList){
                                if(info != null && anchorId == info.getAnchorOpenId()){
                                    if(listener!=null){
                                        listener.onResponse(info);
                                    }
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
        }, new o.a_2() {
            @Override
            public void onErrorResponse(t error) {
                LogUtil.d("HttpPostManager ", "VolleyError :  "+error);
                if(errorListener !=null){
                    errorListener.onErrorResponse(error);
                }
            }
        });
        //发起http请求
        n queue = VolleyRequestQueue.getRequestQueue(context);
        queue.a(request);
    }

    private static void handleErrorListenr(o.a_2 errorListener){
        if(errorListener != null){
            errorListener.onErrorResponse(new t("error"));
        }
    }
}
