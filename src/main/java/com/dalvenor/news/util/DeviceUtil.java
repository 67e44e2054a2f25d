package com.dalvenor.news.util;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.dalvenor.news.data.db.DatabaseHelper;

import java.util.UUID;

/**
 * Identifiers of this installation (the user guid, the signed-in account's while one is, and the registered device
 * id) and the login state.
 */
public class DeviceUtil {
    private static final String GUID = "guid";
    private static final String DEVICE_ID = "device_id";

    /** The guid of the signed-in account; else that of this installation's user, made on first use. */
    public static String getGuid(Context context) {
        Cursor c = DatabaseHelper.getDatabase(context).query("t_user", new String[] {"guid", "mobile", "token"}, null,
                null, null, null, null, "1");
        try {
            if (c.moveToNext() && !TextUtils.isEmpty(c.getString(0))
                    && (!TextUtils.isEmpty(c.getString(1)) || !TextUtils.isEmpty(c.getString(2)))) {
                return c.getString(0);
            }
        } finally {
            c.close();
        }
        String guid = PreferenceUtil.getInstance(context).getString(GUID, "");
        return TextUtils.isEmpty(guid) ? createGuid(context) : guid;
    }

    /** Makes and keeps a new guid. */
    public static String createGuid(Context context) {
        String guid = UUID.randomUUID().toString().replace("-", "");
        PreferenceUtil.getInstance(context).putString(GUID, guid);
        return guid;
    }

    /** The registered device id, empty until generateDeviceId has run. */
    public static String getDeviceId(Context context) {
        return PreferenceUtil.getInstance(context).getString(DEVICE_ID, "");
    }

    public static String generateDeviceId(Context context) {
        String id = UUID.randomUUID().toString();
        PreferenceUtil.getInstance(context).putString(DEVICE_ID, id);
        return id;
    }

    /** A user is logged in when the first t_user row holds a phone number or a third-party token. */
    public static boolean isLoggedIn(Context context) {
        Cursor c = DatabaseHelper.getDatabase(context).query("t_user", new String[] {"mobile", "token"}, null, null,
                null, null, null, "1");
        try {
            return c.moveToNext() && (!TextUtils.isEmpty(c.getString(0)) || !TextUtils.isEmpty(c.getString(1)));
        } finally {
            c.close();
        }
    }
}
