package com.ksyun.livesdk.http;

import android.content.Context;

import com.android.volley.n;
import com.android.volley.toolbox.t;

public class  VolleyRequestQueue {

    private static n sRequestQueue = null;

    public static n getRequestQueue(Context context){
        if(null == sRequestQueue){
            synchronized (VolleyRequestQueue.class){
                if(null == sRequestQueue){
                    sRequestQueue = t.a(context);
                }
            }
        }
        return sRequestQueue;
    }
}
