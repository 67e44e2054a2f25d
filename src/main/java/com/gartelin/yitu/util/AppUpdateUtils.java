/*
 * checkUpdate fetches the start-up configuration asynchronously through Retrofit and, in its
 * callback, compares the server's ver_code with the installed versionCode. Automatic checks
 * (manual false) stay silent unless the newer code differs from the one stored in the default
 * preferences. Manual checks always report, including network failures.
 */
package com.gartelin.yitu.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.gartelin.yitu.R;
import com.gartelin.yitu.bean.DataResponse;
import com.gartelin.yitu.bean.InitResponseWrapperBean;
import com.gartelin.yitu.net.ApiManager;
import com.gartelin.yitu.net.NetworkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Update check against the server's start-up configuration. A newer version is told once (its code is kept in the
 * pref ver_code); a manual check tells it again, or that the app is up to date.
 */
public class AppUpdateUtils {
    public static void checkUpdate(final Context context, final boolean manual) {
        ApiManager.getInstance().getApiService().getInitConfig(UrlBuilder.getInitUrl(context))
                .enqueue(new Callback<DataResponse<InitResponseWrapperBean>>() {
                    @Override
                    public void onResponse(Call<DataResponse<InitResponseWrapperBean>> call,
                                           Response<DataResponse<InitResponseWrapperBean>> response) {
                        // An invalid response or a missing version block ends the check silently,
                        // even when it is manual.
                        if (!NetworkUtils.isResponseValid(response) || response.body().getData().getVer() == null) {
                            return;
                        }
                        InitResponseWrapperBean.UpdateBean ver = response.body().getData().getVer();
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                        // For example, with installed 5, server 7 and stored 0, the user is told
                        // and 7 is stored; a later automatic check sees 7 == 7 and stays quiet.
                        if (ver.getVer_code() > installedVersion(context)) {
                            // A manual check repeats the notice even when this version was already
                            // stored.
                            if (manual || prefs.getInt("ver_code", 0) != ver.getVer_code()) {
                                prefs.edit().putInt("ver_code", ver.getVer_code()).apply();
                                ToastUtils.showToast(context, context.getString(R.string.new_version, ver.getVer_name()));
                            }
                        } else if (manual) {
                            // The up-to-date toast appears only on request, never on automatic
                            // checks.
                            ToastUtils.showToast(context, R.string.newest_version);
                        }
                    }

                    @Override
                    public void onFailure(Call<DataResponse<InitResponseWrapperBean>> call, Throwable t) {
                        // Network failures are shown only for manual checks.
                        if (manual) {
                            ToastUtils.showToast(context, R.string.net_error);
                        }
                    }
                });
    }

    /**
     * Returns 0 on any failure, so then any server version above 0 counts as newer.
     */
    private static int installedVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
