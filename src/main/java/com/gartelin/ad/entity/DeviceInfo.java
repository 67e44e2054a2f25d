/*
 * Fills a DeviceBean for a bid request from Build constants, the default display size, the Android
 * ID and an upper-case MD5 of the IMEI. Display size and both IDs are cached in static fields
 * shared by every caller and filled lazily on first use. A cached 0 or empty string counts as not
 * yet fetched, so such a value is queried again on the next call.
 */
package com.gartelin.ad.entity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.gartelin.ad.utils.Md5Hasher;
import com.gartelin.ad.model.bid.request.DeviceBean;

public class DeviceInfo {
    private static int deviceHeight;
    private static int deviceWidth;
    private static String android_id;
    private static String imei;

    public static DeviceBean getDevice(Context context) {
        DeviceBean deviceBean = new DeviceBean();
        // The IP is left null, and devicetype and connectiontype are fixed constants rather than
        // values read from the device.
        deviceBean.ip = null;
        deviceBean.devicetype = 3;
        deviceBean.model = Build.MODEL;
        deviceBean.make = Build.MANUFACTURER;
        deviceBean.os = "android";
        // Build.VERSION.SDK gives the API level as a string, which matches osv's String type.
        deviceBean.osv = Build.VERSION.SDK;
        deviceBean.h = getDeviceHeight(context);
        deviceBean.w = getDeviceWidth(context);
        deviceBean.connectiontype = 0;
        deviceBean.aidplain = getAndroid_ID(context);
        deviceBean.imeimd5 = getIMEI_md5(context);//需要提升权限
        return deviceBean;
    }

    public static int getDeviceHeight(Context context) {
        if (deviceHeight == 0) {
            deviceHeight = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        }
        return deviceHeight;
    }

    public static int getDeviceWidth(Context context) {
        if (deviceWidth == 0) {
            deviceWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        }
        return deviceWidth;
    }

    public static String getAndroid_ID(Context context) {
        if (TextUtils.isEmpty(android_id)) {
            android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return android_id;
    }

    public static String getIMEI(Context context) {
        if (TextUtils.isEmpty(imei)) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without READ_PHONE_STATE, or when the read throws SecurityException, the empty
            // string is cached; isEmpty treats it as unset, so the permission is checked again on
            // every later call.
            if (checkPermission(context, "android.permission.READ_PHONE_STATE")) {
                try {
                    imei = telephonyManager.getDeviceId();
                } catch (SecurityException e) {
                    imei = "";
                }
            } else {
                imei = "";
            }
        }
        return imei;
    }

    public static String getIMEI_md5(Context context) {
        // Whatever getIMEI returns, including the empty string when the permission is missing, is
        // hashed and upper-cased.
        String imei_md5 = getIMEI(context);
        Md5Hasher md5Hasher = new Md5Hasher();
        return md5Hasher.hash(imei_md5).toUpperCase();
    }

    public static boolean checkPermission(Context context, String permission) {
        PackageManager pm = context.getPackageManager();
        // The grant is checked for this app's own package name.
        return pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }
}
