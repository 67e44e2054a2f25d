package com.gartelin.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import java.util.UUID;

/**
 * The device id (did) the SDK sends as the user id, and the host app's version name.
 */
public class UserInfoUtil {

    /**
     * Made once and kept in the preferences under Values.KEY_PREFERENCE_USER_DID.
     */
    public static synchronized String getDid(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String did = sp.getString(Values.KEY_PREFERENCE_USER_DID, null);
        if (did == null) {
            did = UUID.randomUUID().toString();
            sp.edit().putString(Values.KEY_PREFERENCE_USER_DID, did).apply();
        }
        return did;
    }

    public static String getLocalVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
