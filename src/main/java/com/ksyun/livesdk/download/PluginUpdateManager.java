package com.ksyun.livesdk.download;

import android.content.Context;

import com.android.volley.n;
import com.android.volley.o;
import com.android.volley.t;

public class PluginUpdateManager {
    private static PluginUpdateManager sInstance = null;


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

    public void checkPluginVersion(Context context){
        String url = "http://dev.backend.example/v2.0/universal/checknewversion";
        // method 1 is POST
        CheckPluginVersionRequest request = new CheckPluginVersionRequest(1, url, new o.b_2<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new o.a_2() {
            @Override
            public void onErrorResponse(t error) {
            }

        });
        n requestQueue = com.android.volley.toolbox.t.a(context);
        requestQueue.a(request);
    }

}
