/*
 * Gathers device facts for the device section of a bid request: screen size, Android ID, hashed
 * IMEI, MAC address, network type, user agent and local IP. getDevice calls the other static
 * helpers in turn and copies their values into a new DeviceBean. Screen size, Android ID and IMEI
 * are cached in static fields after the first read that gives a usable value, so later calls skip
 * the system services. A zero size or an empty string in the cache counts as unread. Permission
 * checks decide whether IMEI and MAC are read or replaced by fallbacks.
 */
package com.gartelin.sdk.entity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.gartelin.sdk.model.bid.request.DeviceBean;
import com.gartelin.sdk.utils.CommonUtil;
import com.gartelin.sdk.utils.HttpHelp;
import com.gartelin.sdk.utils.NetUtil;
import com.gartelin.sdk.utils.ParametersUtils;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * <设备信息>
 */
public class DeviceInfo {

    /**
     * Static caches shared by every caller in the process; 0 for the sizes and null or empty for
     * the strings mean the value has not been read yet.
     */
    private static int screenHeight;
    private static int screenWidth;
    private static String imei;
    private static String android_id;

    public static DeviceBean getDevice(Context context) {
        DeviceBean deviceBean = new DeviceBean();
        // ip is assigned again at the end from the local address, so this null holds only until
        // then.
        deviceBean.ip = null;
        // Device type and carrier are fixed constants here, not read from the device.
        deviceBean.devicetype = 3;
        deviceBean.model = Build.MODEL;
        deviceBean.make = Build.MANUFACTURER;
        deviceBean.os = "Android";
        deviceBean.osv = Build.VERSION.RELEASE;
        deviceBean.h = getDeviceHeight(context);
        deviceBean.w = getDeviceWidth(context);
        deviceBean.connectiontype = NetUtil.getNetValue(context);
        deviceBean.aidplain = getAndroid_ID(context);
        deviceBean.imeimd5 = getIMEI_md5(context);
        deviceBean.carrier = 1;
        deviceBean.macplain = getMAC(context);
        deviceBean.ua = CommonUtil.USERAGENT;
        deviceBean.ip = ParametersUtils.getLocalIpAddress();
        return deviceBean;
    }

    /**
     * <获取设备高度>
     */
    public static int getDeviceHeight(Context context) {
        // Only the first call queries WindowManager; later calls, including those after a
        // rotation, return the cached value.
        if (screenHeight == 0) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            screenHeight = wm.getDefaultDisplay().getHeight();
        }
        return screenHeight;
    }

    /**
     * <获取设备宽度>
     */
    public static int getDeviceWidth(Context context) {
        if (screenWidth == 0) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            screenWidth = wm.getDefaultDisplay().getWidth();
        }
        return screenWidth;
    }

    /**
     * <获取Android ID>
     */
    public static String getAndroid_ID(Context context) {
        // The read is repeated while the cache is empty, so a null result from Settings is tried
        // again on the next call.
        if (TextUtils.isEmpty(android_id)) {
            android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return android_id;
    }

    /**
     * <获取IMEI号>
     */
    public static String getIMEI(Context context) {
        // Without READ_PHONE_STATE the cache gets an empty string, which the emptiness test treats
        // as unread, so the permission is checked again on every call.
        if (TextUtils.isEmpty(imei)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                try {
                    imei = tm.getDeviceId();
                } catch (SecurityException e) {
                    imei = "";
                }
            } else
                imei = "";
        }
        return imei;
    }

    /**
     * <获取加密IMEI号>
     */
    public static String getIMEI_md5(Context context) {
        // Hashes whatever getIMEI returns, including the empty fallback, and upper-cases the
        // string from HttpHelp.md5 before it is sent.
        String md5IMEI = new HttpHelp().md5(getIMEI(context));
        return md5IMEI.toUpperCase();
    }

    /**
     * Asks the package manager for the grant state recorded for this app's own package; this needs
     * no Activity and gives only granted or not granted.
     */
    public static boolean checkPermission(Context context, String permission) {
        PackageManager packageManager = context.getPackageManager();
        int permissionResult = packageManager.checkPermission(permission, context.getPackageName());
        return permissionResult == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * <获取MAC地址>
     */
    public static String getMAC(Context context) {
        String gMac;
        // From API 23 the MAC is read from network interfaces only when both location permissions
        // are granted; below 23 it comes from WifiManager and needs ACCESS_WIFI_STATE. Paths that
        // cannot read an address yield the same fixed fallback string, except that on API 23+ a
        // device without a wlan0 interface gets null from macAddress.
        if (Build.VERSION.SDK_INT >= 23) {
            if (DeviceInfo.checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                    && DeviceInfo.checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                try {
                    gMac = DeviceInfo.macAddress();
                } catch (SocketException e) {
                    e.printStackTrace();
                    gMac = "02:00:00:00:00:00";
                }
            } else {
                gMac = "02:00:00:00:00:00";
            }
        } else {
            if (DeviceInfo.checkPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wi = wm.getConnectionInfo();
                gMac = wi.getMacAddress();
                if (gMac == null)
                    gMac = "02:00:00:00:00:00";
            } else {
                gMac = "02:00:00:00:00:00";
            }
        }
        return gMac;
    }

    /**
     * <获取mac>
     */
    public static String macAddress() throws SocketException {
        // get all the interfaces
        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
        // Formats every interface's hardware address but keeps only the one named wlan0; the
        // result is null when there is none. Example: bytes 0x0A and 0xFF become "0A:FF:", and
        // trimming gives "0A:FF".
        String macAddress = null;
        byte[] macBytes;
        // find the HardwareAddress of wlan0
        while (interfaces.hasMoreElements()) {
            NetworkInterface networkInterface = interfaces.nextElement();
            macBytes = networkInterface.getHardwareAddress();

            // Interfaces that report no hardware address are skipped before formatting.
            if (macBytes == null || macBytes.length == 0) {
                continue;
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : macBytes) {
                sb.append(String.format("%02X:", b));
            }
            // Drops the trailing colon; the test is always true here, because empty arrays were
            // skipped above.
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            String mac = sb.toString();
            if (networkInterface.getName().equals("wlan0")) {
                macAddress = mac;
            }

        }
        return macAddress;
    }

}
