/*
 * Caches the logged-in user's token and profile alongside a visitor token and profile. Both pairs
 * are loaded from shared preferences when the single instance is created and written back on each
 * set, with profiles stored as Gson JSON. A visitor token can be fetched from the server. That
 * response is saved before the caller's listener runs, so the listener can read it through the
 * getters.
 */
package com.ksyun.livesdk.ipc;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ksyun.livesdk.StringUtils;
import com.ksyun.livesdk.UserProfile;
import com.ksyun.livesdk.http.CreateVistorTokenResponse;
import com.ksyun.livesdk.http.HttpPostManager;
import com.ksyun.livesdk.util.SharePreferenceUtils;

public class TokenManager {
    private Context mContext;
    //用户的昵称、头像、性别
    private static final String KEY_USER_PROFILE = "key_user_profile";
    //用户的sdk Token
    private static final String KEY_USER_TOKEN = "key_user_token";
    //visitor的昵称、头像、性别
    private static final String KEY_VISTOR_PROFILE = "key_vistor_profile";
    //visitor Token
    private static final String KEY_VISTOR_TOKEN = "key_vistor_token";

    private String mVistorToken;
    private UserProfile mVistorProfile;

    private String mUserToken;
    private UserProfile mUserProfile;

    private static TokenManager instance = null;

    /**
     * The Context from the first call is kept for the life of the instance; later Context
     * arguments are ignored.
     */
    public static TokenManager getInstance(Context context) {
        if (instance == null) {
            synchronized (TokenManager.class) {
                if (instance == null) {
                    instance = new TokenManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * A missing key leaves its field null, and a blank profile string leaves that profile null.
     */
    private TokenManager(Context context) {
        mContext = context;
        mVistorToken = SharePreferenceUtils.getString(mContext, KEY_VISTOR_TOKEN, null);
        String vistorProfile = SharePreferenceUtils.getString(mContext, KEY_VISTOR_PROFILE, null);
        Gson gson = new Gson();
        if (!StringUtils.isBlank(vistorProfile)) {
            mVistorProfile = gson.fromJson(vistorProfile, UserProfile.class);
        }

        mUserToken = SharePreferenceUtils.getString(mContext, KEY_USER_TOKEN, null);
        String userProfile = SharePreferenceUtils.getString(mContext, KEY_USER_PROFILE, null);
        if (!StringUtils.isBlank(userProfile)) {
            mUserProfile = gson.fromJson(userProfile, UserProfile.class);
        }
    }


    /**
     * A blank token is ignored entirely, and its profile is not saved either. With a valid token
     * and a null profile, the stored profile JSON is left as it was.
     */
    public void setToken(String token, UserProfile profile) {
        if (!StringUtils.isBlank(token)) {
            setUserToken(token);
            setUserProfile(profile);
        }
    }

    public String getVistorToken() {
        return mVistorToken;
    }

    public void setVistorToken(String vistorToken) {
        mVistorToken = vistorToken;
        SharePreferenceUtils.saveString(mContext, KEY_VISTOR_TOKEN, vistorToken);
    }

    public UserProfile getVistorProfile() {
        return mVistorProfile;
    }

    /**
     * A null profile clears only the memory copy; the stored JSON stays and is loaded again when a
     * new instance is created.
     */
    public void setVistorProfile(UserProfile vistorProfile) {
        this.mVistorProfile = vistorProfile;
        if (vistorProfile != null) {
            Gson gson = new Gson();
            SharePreferenceUtils.saveString(mContext, KEY_VISTOR_PROFILE, gson.toJson(vistorProfile));
        }
    }

    public String getUserToken() {
        return mUserToken;
    }

    public void setUserToken(String userToken) {
        this.mUserToken = userToken;
        SharePreferenceUtils.saveString(mContext, KEY_USER_TOKEN, userToken);
    }

    public UserProfile getUserProfile() {
        return mUserProfile;
    }

    /**
     * A null profile clears only the memory copy; the stored JSON stays and is loaded again when a
     * new instance is created.
     */
    public void setUserProfile(UserProfile mUserProfile) {
        this.mUserProfile = mUserProfile;
        if (mUserProfile != null) {
            Gson gson = new Gson();
            SharePreferenceUtils.saveString(mContext, KEY_USER_PROFILE, gson.toJson(mUserProfile));
        }
    }

    /**
     * Both listeners are optional. On failure nothing is stored and the error is only passed on.
     */
    public void getVistorTokenByServer(int businessId, Response.Listener<CreateVistorTokenResponse> listener,
                                       Response.ErrorListener errorListener) {
        HttpPostManager.createVistorToken(mContext, businessId, new Response.Listener<CreateVistorTokenResponse>() {
            @Override
            public void onResponse(CreateVistorTokenResponse response) {
                // Saved before the caller's listener runs, so that listener can read the new token
                // through getVistorToken.
                setVistorToken(response.UserKey);
                UserProfile datum = new UserProfile();
                datum.userName = response.NickName;
                datum.protrait = response.Url;
                // The server response carries no sex, so the profile always gets 1.
                datum.userSex = 1;
                setVistorProfile(datum);
                if (listener != null) {
                    listener.onResponse(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorListener != null) {
                    errorListener.onErrorResponse(error);
                }
            }
        });
    }
}
