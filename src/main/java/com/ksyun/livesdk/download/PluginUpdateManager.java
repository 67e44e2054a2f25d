/*
 * Lazily created singleton that posts a plugin version check through its own Volley queue. The
 * queue is built from the context on the first check and reused by later checks. The lock on this
 * instance means two threads checking at the same moment build only one queue.
 */
package com.ksyun.livesdk.download;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class PluginUpdateManager {
    private static volatile PluginUpdateManager sInstance = null;
    private RequestQueue mRequestQueue = null;


    public static PluginUpdateManager getInstance(){
        if(null == sInstance){
            synchronized (PluginUpdateManager.class){
                if(null == sInstance){
                    sInstance = new PluginUpdateManager();
                }
            }
        }
        return sInstance;
    }
    private PluginUpdateManager(){

    }

    /**
     * Only the method and URL are set here; the request class supplies its own Statistics header
     * and a fixed JSON body.
     */
    public void checkPluginVersion(Context context){
        String url = "http://dev.backend.example/v2.0/universal/checknewversion";
        // method 1 is POST
        CheckPluginVersionRequest request = new CheckPluginVersionRequest(1, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }

        });
        RequestQueue requestQueue;
        synchronized (this) {
            if (null == mRequestQueue) {
                mRequestQueue = com.android.volley.toolbox.Volley.newRequestQueue(context);
            }
            requestQueue = mRequestQueue;
        }
        requestQueue.add(request);
    }

}
