package com.gartelin.yitu.util;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.R;
import com.gartelin.yitu.bean.GartelinUserInfoBean;
import com.google.gson.Gson;

import java.io.File;

/**
 * The signed-in user, kept in the default prefs, and the account calls of the login, register and profile screens.
 * The account calls (code, register, password, binding, profile) answer onFailure until the account work writes
 * them against the picture server.
 */
public class UserManager {
    private static final String PREF_USER = "user_info";
    private static final UserManager INSTANCE = new UserManager();

    public static UserManager getInstance() {
        return INSTANCE;
    }

    /** The signed-in user, or null. */
    public GartelinUserInfoBean getUser() {
        String json = PreferenceManager.getDefaultSharedPreferences(GarteLinYiTuApp.getAppContext()).getString(PREF_USER, "");
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, GartelinUserInfoBean.class);
    }

    public GartelinUserInfoBean getUserInfo() {
        return getUser();
    }

    /** A mainland mobile number: 11 digits starting with 1; a toast tells what is wrong. */
    public static boolean checkPhoneNumber(Context context, String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            ToastUtils.showToast(context, R.string.phone_number_error);
            return false;
        }
        return true;
    }

    /** 6 to 16 characters. */
    public static boolean checkPassword(Context context, String password) {
        if (password == null || password.length() < 6 || password.length() > 16) {
            ToastUtils.showToast(context, R.string.password_error);
            return false;
        }
        return true;
    }

    /** 1 to 16 characters, not blank. */
    public static boolean checkNickname(Context context, String nickname) {
        if (nickname == null || nickname.trim().isEmpty() || nickname.length() > 16) {
            ToastUtils.showToast(context, R.string.nickname_error);
            return false;
        }
        return true;
    }

    public void sendVerifyCode(Context context, String phone, String type, ProgressCallback callback) {
        callback.onFailure();
    }

    public void checkVerifyCode(Context context, String phone, String code, ProgressCallback callback) {
        callback.onFailure();
    }

    public void register(Context context, String phone, String code, String password, AccountCallback callback) {
        callback.onFailure();
    }

    public void resetPassword(Context context, String phone, String code, String password, AccountCallback callback) {
        callback.onFailure();
    }

    public void bindAccount(Context context, String type, String openId, String userName, String code, String phone,
                            String password, BindCallback callback) {
        callback.onFailure();
        callback.onFinish();
    }

    public void updateUserInfo(Context context, String nickname, String gender, ProgressCallback callback) {
        callback.onFailure();
    }

    public void updateProfile(Context context, String nickname, String gender, ProgressCallback callback) {
        updateUserInfo(context, nickname, gender, callback);
    }

    public void uploadAvatar(Context context, File file, ProgressCallback callback) {
        callback.onFailure();
    }

    public static abstract class ProgressCallback {
        public void onStart() {
        }

        public void onSuccess() {
        }

        public void onFailure() {
        }
    }

    public static abstract class AccountCallback {
        public void onStart() {
        }

        public void onSuccess(GartelinUserInfoBean info) {
        }

        public void onFailure() {
        }
    }

    public static abstract class BindCallback {
        public void onStart() {
        }

        public void onSuccess(GartelinUserInfoBean info) {
        }

        public void onFailure() {
        }

        public void onFinish() {
        }
    }
}
