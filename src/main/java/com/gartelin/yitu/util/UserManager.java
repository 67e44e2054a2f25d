/*
 * Keeps the signed-in account as a Gson JSON string under one preference key and wraps each
 * account request to the server. Each request builds its form with fields() and goes through
 * enqueue(), either through post() or directly for the avatar upload; enqueue() turns the answer
 * into ok() or failed() on a Reply. On success most replies write the returned user back with
 * save(), so later calls read the new session id through sessionId(). Sign-in calls also fetch the
 * live token through signIn(), and logout clears the user and the token whatever the server
 * answers. No user is held in memory: each read parses the preference again.
 */
package com.gartelin.yitu.util;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.R;
import com.gartelin.yitu.bean.DataResponse;
import com.gartelin.yitu.bean.GartelinUserInfoBean;
import com.gartelin.yitu.data.source.ProfileController;
import com.gartelin.yitu.net.ApiManager;
import com.gartelin.yitu.net.NetworkUtils;
import com.google.gson.Gson;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The signed-in user, kept in the default prefs, and the account calls of the login, register, profile and settings
 * screens against the picture server. Callbacks run on the main thread.
 */
public class UserManager {
    /**
     * Preference key holding the user as JSON; an empty string means nobody is signed in, and
     * save(null) writes exactly that.
     */
    private static final String PREF_USER = "user_info";
    /**
     * Created eagerly; the class has no mutable fields, so all account state lives in the
     * preferences.
     */
    private static final UserManager INSTANCE = new UserManager();

    public static UserManager getInstance() {
        return INSTANCE;
    }

    /** The signed-in user, or null. */
    public GartelinUserInfoBean getUser() {
        // Read fresh on every call, so a save() made just before is seen at once; a missing key
        // defaults to the empty string.
        String json = PreferenceManager.getDefaultSharedPreferences(GarteLinYiTuApp.getAppContext()).getString(PREF_USER, "");
        // Each call parses a new object, so changing the returned user does not change what is
        // stored until save() runs.
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, GartelinUserInfoBean.class);
    }

    /**
     * Same result as getUser().
     */
    public GartelinUserInfoBean getUserInfo() {
        return getUser();
    }

    /** A mainland mobile number: 11 digits starting with 1; a toast tells what is wrong. */
    public static boolean checkPhoneNumber(Context context, String phone) {
        // matches() must cover the whole string: "13812345678" passes, while "23812345678", a
        // 10-digit number, spaces or a country prefix fail.
        if (phone == null || !phone.matches("1\\d{10}")) {
            ToastUtils.showToast(context, R.string.phone_number_error);
            return false;
        }
        return true;
    }

    /** 6 to 16 characters. */
    public static boolean checkPassword(Context context, String password) {
        // Length counts UTF-16 chars: "12345" (5) fails, 6 to 16 pass, 17 fails.
        if (password == null || password.length() < 6 || password.length() > 16) {
            ToastUtils.showToast(context, R.string.password_error);
            return false;
        }
        return true;
    }

    /** 1 to 16 characters, not blank. */
    public static boolean checkNickname(Context context, String nickname) {
        // A name of only spaces fails the trim check, while the 16 limit counts the untrimmed
        // length, spaces included.
        if (nickname == null || nickname.trim().isEmpty() || nickname.length() > 16) {
            ToastUtils.showToast(context, R.string.nickname_error);
            return false;
        }
        return true;
    }

    /**
     * Empty string when nobody is signed in, so session calls are still sent, with an empty
     * session_id.
     */
    private static String sessionId() {
        GartelinUserInfoBean user = INSTANCE.getUser();
        return user == null ? "" : user.getSessionId();
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background; a
     * null user stores the empty string, which getUser() reads as signed out.
     */
    private void save(GartelinUserInfoBean user) {
        PreferenceManager.getDefaultSharedPreferences(GarteLinYiTuApp.getAppContext()).edit()
                .putString(PREF_USER, user == null ? "" : new Gson().toJson(user)).apply();
    }

    /** A new sign-in: the user is kept and the live-streaming token fetched for it. */
    private void signIn(GartelinUserInfoBean user) {
        // Saved first, then the token is requested for the same user object.
        save(user);
        new ProfileController().refreshToken(user);
    }

    /** Field names and values, in pairs; a null value is left out. */
    private static Map<String, String> fields(String... pairs) {
        // LinkedHashMap keeps the form fields in the order they are passed.
        Map<String, String> map = new LinkedHashMap<>();
        // Read two at a time, name at i and value at i+1; fields("phone", p, "code", null) yields
        // only phone.
        for (int i = 0; i < pairs.length; i += 2) {
            // Dropping nulls lets callers pass every possible field and send only the ones that
            // have values.
            if (pairs[i + 1] != null) {
                map.put(pairs[i], pairs[i + 1]);
            }
        }
        return map;
    }

    /** The answer of an account call: ok with the user it returns (null for calls that return none), or failed. */
    private static abstract class Reply {
        abstract void ok(GartelinUserInfoBean user);

        abstract void failed();
    }

    /**
     * call is the path handed to UrlBuilder.getAccountUrl; all these requests use the same service
     * method and differ only by URL and fields.
     */
    private void post(Context context, String call, Map<String, String> fields, Reply reply) {
        enqueue(context, ApiManager.getInstance().getApiService().account(UrlBuilder.getAccountUrl(context, call), fields), reply);
    }

    /** Runs the call; a refusal or a network error is told in a toast before failed() runs. */
    private void enqueue(final Context context, Call<DataResponse<GartelinUserInfoBean>> call, final Reply reply) {
        // Retrofit on Android delivers these callbacks on the main thread, which is why toasts and
        // the screens' callbacks can run straight from here.
        call.enqueue(new Callback<DataResponse<GartelinUserInfoBean>>() {
            @Override
            public void onResponse(Call<DataResponse<GartelinUserInfoBean>> call, Response<DataResponse<GartelinUserInfoBean>> response) {
                // Success as NetworkUtils judges it; any other answer, an HTTP error included,
                // takes the refusal path below.
                if (NetworkUtils.isResponseSuccess(response)) {
                    reply.ok(response.body().getData());
                    return;
                }
                // The server's own message is preferred; a missing body or an empty message falls
                // back to the generic network error text.
                if (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) {
                    ToastUtils.showToast(context, response.body().getMessage());
                } else {
                    ToastUtils.showToast(context, R.string.net_error);
                }
                // In both outcomes the toast is shown first, then failed() runs once.
                reply.failed();
            }

            @Override
            public void onFailure(Call<DataResponse<GartelinUserInfoBean>> call, Throwable t) {
                ToastUtils.showToast(context, R.string.net_error);
                reply.failed();
            }
        });
    }

    /** Sends a verification code to the phone; type "reg" (a new phone), "login" (password recovery) or "bind". */
    public void sendVerifyCode(Context context, String phone, String type, final ProgressCallback callback) {
        // onStart runs synchronously before the request is queued, so a progress view can show at
        // once; onSuccess or onFailure comes later.
        callback.onStart();
        post(context, "code/send", fields("phone", phone, "type", type), new Reply() {
            void ok(GartelinUserInfoBean user) {
                callback.onSuccess();
            }

            void failed() {
                callback.onFailure();
            }
        });
    }

    public void checkVerifyCode(Context context, String phone, String code, final ProgressCallback callback) {
        callback.onStart();
        post(context, "code/check", fields("phone", phone, "code", code), new Reply() {
            void ok(GartelinUserInfoBean user) {
                callback.onSuccess();
            }

            void failed() {
                callback.onFailure();
            }
        });
    }

    /** Creates the account and signs it in. */
    public void register(Context context, String phone, String code, String password, final AccountCallback callback) {
        callback.onStart();
        post(context, "register", fields("phone", phone, "code", code, "password", password), new Reply() {
            void ok(GartelinUserInfoBean user) {
                // The new account is saved and its token requested before the screen hears of
                // success.
                signIn(user);
                callback.onSuccess(user);
            }

            void failed() {
                callback.onFailure();
            }
        });
    }

    /** Sets a new password for the phone (the user then signs in with it). */
    public void resetPassword(Context context, String phone, String code, String password, final AccountCallback callback) {
        callback.onStart();
        post(context, "password/reset", fields("phone", phone, "code", code, "password", password), new Reply() {
            void ok(GartelinUserInfoBean user) {
                // No save here: the answer is passed on but the stored user is left as it was.
                callback.onSuccess(user);
            }

            void failed() {
                callback.onFailure();
            }
        });
    }

    public void login(Context context, String phone, String password, final LoginCallback callback) {
        callback.onStart();
        post(context, "login", fields("phone", phone, "password", password), new Reply() {
            void ok(GartelinUserInfoBean user) {
                signIn(user);
                callback.onSuccess(user);
            }

            void failed() {
                callback.onFailure();
            }
        });
    }

    /** Signs in with a platform account (type wechat, weibo, qq, facebook or twitter). */
    public void thirdPartyLogin(Context context, String type, String openId, String name, String gender, String icon,
                                final LoginCallback callback) {
        callback.onStart();
        // A null name, gender or icon is left out of the form.
        post(context, "third_login", fields("type", type, "open_id", openId, "name", name, "gender", gender, "icon", icon),
                new Reply() {
                    void ok(GartelinUserInfoBean user) {
                        signIn(user);
                        callback.onSuccess(user);
                    }

                    void failed() {
                        callback.onFailure();
                    }
                });
    }

    /** Binds to the signed-in user a phone (type "mobile": code, phone and password) or a platform account. */
    public void bindAccount(Context context, String type, String openId, String userName, String code, String phone,
                            String password, final BindCallback callback) {
        callback.onStart();
        // A phone bind passes null openId and userName, a platform bind null code, phone and
        // password; fields() drops whichever are null.
        post(context, "bind", fields("session_id", sessionId(), "type", type, "open_id", openId, "user_name", userName,
                "code", code, "phone", phone, "password", password), new Reply() {
            void ok(GartelinUserInfoBean user) {
                // The returned user replaces the stored one, so its bindings and session stay
                // current.
                save(user);
                callback.onSuccess(user);
                // onFinish follows both onSuccess and onFailure, so a screen can stop its progress
                // in one place.
                callback.onFinish();
            }

            void failed() {
                callback.onFailure();
                callback.onFinish();
            }
        });
    }

    public void unbindAccount(Context context, String type, final UnbindCallback callback) {
        callback.onStart();
        post(context, "unbind", fields("session_id", sessionId(), "type", type), new Reply() {
            void ok(GartelinUserInfoBean user) {
                save(user);
                callback.onSuccess(user);
                callback.onFinish();
            }

            void failed() {
                // UnbindCallback has no failure hook: on failure only onFinish runs, after the
                // toast from enqueue.
                callback.onFinish();
            }
        });
    }

    /** Saves nickname and gender ("0" secret, "1" male, "2" female). */
    public void updateUserInfo(Context context, String nickname, String gender, final ProgressCallback callback) {
        callback.onStart();
        // A null nickname or gender is omitted, so one can be changed without sending the other.
        post(context, "update", fields("session_id", sessionId(), "nickname", nickname, "gender", gender), new Reply() {
            void ok(GartelinUserInfoBean user) {
                save(user);
                callback.onSuccess();
            }

            void failed() {
                callback.onFailure();
            }
        });
    }

    public void updateProfile(Context context, String nickname, String gender, ProgressCallback callback) {
        // Same request and callbacks as updateUserInfo.
        updateUserInfo(context, nickname, gender, callback);
    }

    public void uploadAvatar(Context context, File file, final ProgressCallback callback) {
        callback.onStart();
        // The session id goes in the upload URL rather than a form field, and the file itself is
        // the whole request body, typed image/jpeg.
        enqueue(context, ApiManager.getInstance().getApiService().uploadAvatar(UrlBuilder.getAvatarUploadUrl(context, sessionId()),
                RequestBody.create(MediaType.parse("image/jpeg"), file)), new Reply() {
            void ok(GartelinUserInfoBean user) {
                save(user);
                callback.onSuccess();
            }

            void failed() {
                callback.onFailure();
            }
        });
    }

    /** Reads the signed-in user's account again from the server. */
    public void refreshUserInfo(Context context, final UserInfoCallback callback) {
        // No onStart and no failure callback: a failure only shows the toast from enqueue and
        // keeps the stored user.
        post(context, "info", fields("session_id", sessionId()), new Reply() {
            void ok(GartelinUserInfoBean user) {
                save(user);
                callback.onSuccess(user);
            }

            void failed() {
            }
        });
    }

    /** Signs out here whatever the server answers; the live-streaming token goes with the user. */
    public void logout(Context context, final LogoutCallback callback) {
        // Both outcomes end in signOut(), so even a network error signs out on this device.
        post(context, "logout", fields("session_id", sessionId()), new Reply() {
            void ok(GartelinUserInfoBean user) {
                signOut(callback);
            }

            void failed() {
                signOut(callback);
            }
        });
    }

    private void signOut(LogoutCallback callback) {
        // Order: the stored user goes first, then the token, then onSuccess and onFinish.
        save(null);
        new ProfileController().clearToken();
        callback.onSuccess();
        callback.onFinish();
    }

    /**
     * Empty default methods let each screen override only the hooks it needs; the same holds for
     * the callback classes below.
     */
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

    /**
     * onFinish follows either onSuccess or onFailure.
     */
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

    public static abstract class LoginCallback {
        public void onStart() {
        }

        public void onSuccess(GartelinUserInfoBean info) {
        }

        public void onFailure() {
        }
    }

    /**
     * Has no onFailure; a failed unbind reaches only onFinish.
     */
    public static abstract class UnbindCallback {
        public void onStart() {
        }

        public void onSuccess(GartelinUserInfoBean info) {
        }

        public void onFinish() {
        }
    }

    /**
     * signOut() calls both, one after the other, on every logout.
     */
    public static abstract class LogoutCallback {
        public void onSuccess() {
        }

        public void onFinish() {
        }
    }

    /**
     * refreshUserInfo calls this only on success.
     */
    public static abstract class UserInfoCallback {
        public void onSuccess(GartelinUserInfoBean info) {
        }
    }
}
