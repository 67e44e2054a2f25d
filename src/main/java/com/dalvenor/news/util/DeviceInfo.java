/*
 * Reads the phone's identifiers from TelephonyManager and the Wi-Fi MAC from WifiManager. Every
 * getter catches any exception, for example a SecurityException when the permission is not
 * granted, and turns it into an empty string, as it does a null result, so callers never get null.
 */
package com.dalvenor.news.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * The device's phone identities as far as the system hands them out; empty where it refuses.
 */
public class DeviceInfo {
    private final Context context;

    private DeviceInfo(Context context) {
        // Holds the application context, so the short-lived instance made by getInstance keeps no
        // activity alive.
        this.context = context.getApplicationContext();
    }

    public static DeviceInfo getInstance(Context context) {
        return new DeviceInfo(context);
    }

    private TelephonyManager phone() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @SuppressWarnings("deprecation")
    public String getImei() {
        try {
            return nonNull(phone().getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    public String getIccid() {
        try {
            return nonNull(phone().getSimSerialNumber());
        } catch (Exception e) {
            return "";
        }
    }

    public String getPhoneNumber() {
        try {
            return nonNull(phone().getLine1Number());
        } catch (Exception e) {
            return "";
        }
    }

    public String getMacAddress() {
        try {
            WifiInfo info = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
            // getConnectionInfo may return null, and that case is mapped to an empty string before
            // the address is read.
            return info == null ? "" : nonNull(info.getMacAddress());
        } catch (Exception e) {
            return "";
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
