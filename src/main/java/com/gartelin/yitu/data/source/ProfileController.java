package com.gartelin.yitu.data.source;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.bean.DataResponse;
import com.gartelin.yitu.bean.GartelinUserInfoBean;
import com.gartelin.yitu.bean.response.KSYLiveTokenBean;
import com.gartelin.yitu.net.ApiManager;
import com.gartelin.yitu.net.NetworkUtils;
import com.gartelin.yitu.util.UrlBuilder;
import com.ksyun.livesdk.KSYLiveManager;
import com.ksyun.livesdk.UserProfile;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's live-streaming token: fetched from the picture server for the signed-in user, kept in the default prefs
 * (live_token; get_token_time and live_token_expire, the time it was fetched and how long it lasts, in ms) and handed
 * to the live SDK with the user's profile once the SDK is initialised.
 */
public class ProfileController {
    public void refreshToken(final GartelinUserInfoBean user) {
        final Context context = GarteLinYiTuApp.getAppContext();
        ApiManager.getInstance().getApiService().getLiveToken(UrlBuilder.getAccountUrl(context, "live_token"), user.getSessionId())
                .enqueue(new Callback<DataResponse<KSYLiveTokenBean>>() {
                    @Override
                    public void onResponse(Call<DataResponse<KSYLiveTokenBean>> call, Response<DataResponse<KSYLiveTokenBean>> response) {
                        if (!NetworkUtils.isResponseValid(response) || TextUtils.isEmpty(response.body().getData().AccessToken)) {
                            return;
                        }
                        KSYLiveTokenBean token = response.body().getData();
                        long now = System.currentTimeMillis();
                        PreferenceManager.getDefaultSharedPreferences(context).edit()
                                .putString("live_token", token.AccessToken)
                                .putLong("get_token_time", now)
                                .putLong("live_token_expire", Long.parseLong(token.Expire) * 1000 - now)
                                .apply();
                        if (KSYLiveManager.getInstance().getKSYLiveConfig() != null) {
                            UserProfile profile = new UserProfile();
                            profile.userName = user.getNickName();
                            profile.protrait = user.getAvatarUrl();
                            profile.userSex = TextUtils.isEmpty(user.getGender()) ? 0 : Integer.parseInt(user.getGender());
                            KSYLiveManager.getInstance().setToken(token.AccessToken, profile);
                        }
                    }

                    @Override
                    public void onFailure(Call<DataResponse<KSYLiveTokenBean>> call, Throwable t) {
                    }
                });
    }

    /** The user signed out: the token is dropped here and in the live SDK. */
    public void clearToken() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(GarteLinYiTuApp.getAppContext()).edit();
        editor.putString("live_token", "").putLong("live_token_expire", 0).putLong("get_token_time", 0).apply();
        if (KSYLiveManager.getInstance().getKSYLiveConfig() != null) {
            KSYLiveManager.getInstance().clearToken();
        }
    }
}
