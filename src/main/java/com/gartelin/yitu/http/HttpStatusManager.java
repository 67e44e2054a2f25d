package com.gartelin.yitu.http;

import android.content.Context;

import com.gartelin.yitu.net.NetworkUtils;

/** Network state for the newer requests. */
public class HttpStatusManager {
    public static boolean checkNetWorkConnect(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
