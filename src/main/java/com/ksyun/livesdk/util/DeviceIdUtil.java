/*
 * Reads Build fields to tell the maker and to derive a permission-free id from hardware and build
 * strings.
 */
package com.ksyun.livesdk.util;

import android.os.Build;

import java.util.UUID;

public class DeviceIdUtil {

    /**
     * 是否金立设备
     */
    public static boolean isGiONEE() {
        return "GiONEE".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * 由设备的硬件信息生成的伪唯一id，同一型号设备上不变，不需要任何权限
     */
    public static String getUniquePsuedoID() {
        String info = Build.BOARD + "/" + Build.BRAND + "/" + Build.DEVICE + "/" + Build.HARDWARE + "/"
                + Build.MANUFACTURER + "/" + Build.MODEL + "/" + Build.PRODUCT + "/" + Build.FINGERPRINT;
        // nameUUIDFromBytes makes an MD5-based UUID, so the same joined string always gives the
        // same id.
        return UUID.nameUUIDFromBytes(info.getBytes()).toString();
    }
}
