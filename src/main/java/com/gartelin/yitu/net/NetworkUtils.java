/*
 * Answers yes/no checks on connectivity and on Retrofit replies whose body is a DataResponse
 * envelope. isResponseValid builds on isResponseSuccess, and isResponseOk and isSuccess return the
 * same answer as isResponseSuccess.
 */
package com.gartelin.yitu.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.gartelin.yitu.bean.DataResponse;

import retrofit2.Response;

/** Network state and reply checks. */
public class NetworkUtils {
    /**
     * True only when the connectivity service exists and its active network is connected. A
     * missing service or no active network counts as offline.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** An HTTP success whose envelope says code 0. */
    public static boolean isResponseSuccess(Response<? extends DataResponse> response) {
        // The checks short-circuit in order, so body() is read only once it is known to be
        // non-null.
        return response != null && response.isSuccessful() && response.body() != null && response.body().getCode() == 0;
    }

    /** A success that carries data. */
    public static boolean isResponseValid(Response<? extends DataResponse> response) {
        return isResponseSuccess(response) && response.body().getData() != null;
    }

    public static boolean isResponseOk(Response<? extends DataResponse> response) {
        return isResponseSuccess(response);
    }

    public static boolean isSuccess(Response<? extends DataResponse> response) {
        return isResponseSuccess(response);
    }
}
