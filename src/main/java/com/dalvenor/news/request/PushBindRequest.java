package com.dalvenor.news.request;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import com.dalvenor.news.data.db.DatabaseHelper;
import com.dalvenor.news.model.UserInfo;
import com.dalvenor.news.net.NewsRequest;

import org.json.JSONObject;

/**
 * Account and device calls of the news server (see NewsRequest for how replies are delivered). A login, device
 * login or registration that succeeds stores the user as the first t_user row; a profile or password change that
 * succeeds is written to that row.
 */
public class PushBindRequest extends NewsRequest {
    /** Password of the login, registration or password change under way, kept with the stored user for the automatic login. */
    private String password;

    public PushBindRequest(Context context, Handler handler) {
        super(context, handler);
    }

    /** Registers this device. */
    public void registerDevice(String deviceId, String imei, String model, String mac) {
        call(DEVICE, "POST", "device/register", "device_id", deviceId, "imei", imei, "model", model, "mac", mac);
    }

    /** Logs in with phone and password (login type 0) or a third-party token; auto 1 = automatic login. */
    public void login(UserInfo user, int auto) {
        password = user.getPassword();
        call(LOGIN, "POST", "user/login", "phone", user.getPhone(), "password", user.getPassword(), "type",
                String.valueOf(user.getLoginType()), "token", user.getToken(), "microid", user.getMicroid(), "auto",
                String.valueOf(auto));
    }

    /** Logs in with a third-party account or the device, sending the device identities. */
    public void submit(UserInfo user) {
        call(SUBMIT, "POST", "user/submit", "type", String.valueOf(user.getLoginType()), "token", user.getToken(),
                "microid", user.getMicroid(), "nickname", user.getNickname(), "guid", user.getGuid(), "imei",
                user.getImei(), "iccid", user.getIccid(), "model", user.getDeviceid());
    }

    /** Registers a user (or binds a phone to the user with this guid). */
    public void register(UserInfo user) {
        password = user.getPassword();
        call(REGISTER, "POST", "user/register", "nickname", user.getNickname(), "phone", user.getPhone(), "password",
                user.getPassword(), "guid", user.getGuid(), "imei", user.getImei(), "iccid", user.getIccid(), "model",
                user.getDeviceid());
    }

    public void resetPassword(String phone, String password) {
        call(RESET_PASSWORD, "POST", "user/reset", "phone", phone, "password", password);
    }

    /** Saves the profile fields that are set. */
    public void updateUserInfo(UserInfo user) {
        call(UPDATE_USER, "POST", "user/update", "guid", user.getGuid(), "nickname", user.getNickname(), "phone",
                user.getPhone(), "email", user.getEmail(), "sex", user.getSexInt() > 0 ? String.valueOf(user.getSexInt()) : "", "province", user.getProvince(), "city",
                user.getCity(), "photourl", user.getPhotourl());
    }

    public void updatePassword(UserInfo user) {
        password = user.getPassword();
        call(UPDATE_PASSWORD, "POST", "user/password", "guid", user.getGuid(), "old", user.getPassword_old(),
                "password", user.getPassword());
    }

    /** Binds the user's profile fields (gender, avatar) to the account. */
    public void bind(UserInfo user) {
        updateUserInfo(user);
    }

    /** Binds the push channel of this device to the user. */
    public void bind(String guid, String channelId, String userId) {
        call(BIND, "POST", "push/bind", "guid", guid, "channel_id", channelId, "user_id", userId);
    }

    @Override
    protected void onReply(int what, String reply) throws Exception {
        if (what == LOGIN || what == SUBMIT || what == REGISTER) {
            JSONObject user = new JSONObject(reply);
            ContentValues cv = new ContentValues();
            for (String column : new String[] {"guid", "mobile", "nickname", "img_url", "token", "province", "city",
                    "email"}) {
                cv.put(column, user.optString(column));
            }
            for (String column : new String[] {"roletype", "review", "type", "sex"}) {
                cv.put(column, user.optInt(column));
            }
            cv.put("password", password);
            DatabaseHelper.getDatabase(context).delete("t_user", null, null);
            DatabaseHelper.getDatabase(context).insert("t_user", null, cv);
        } else if (what == UPDATE_USER) {
            JSONObject user = new JSONObject(reply);
            ContentValues cv = new ContentValues();
            for (String column : new String[] {"mobile", "nickname", "img_url", "province", "city", "email"}) {
                cv.put(column, user.optString(column));
            }
            cv.put("sex", user.optInt("sex"));
            DatabaseHelper.getDatabase(context).update("t_user", cv, "guid = ?", new String[] {user.getString("guid")});
        } else if (what == UPDATE_PASSWORD) {
            ContentValues cv = new ContentValues();
            cv.put("password", password);
            DatabaseHelper.getDatabase(context).update("t_user", cv, null, null);
        }
    }
}
