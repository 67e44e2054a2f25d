/*
 * Process-wide Volley queue created lazily from the first context passed in. Double-checked
 * locking on the volatile field gives every later caller that same queue, whatever context they
 * pass.
 */
package com.ksyun.livesdk.http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class  VolleyRequestQueue {

    private static volatile RequestQueue sRequestQueue = null;

    public static RequestQueue getRequestQueue(Context context){
        if(null == sRequestQueue){
            synchronized (VolleyRequestQueue.class){
                if(null == sRequestQueue){
                    sRequestQueue = Volley.newRequestQueue(context);
                }
            }
        }
        return sRequestQueue;
    }
}
