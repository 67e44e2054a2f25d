/*
 * Asks at run time for write access to external storage when it is not yet granted.
 */
package com.ksyun.livesdk.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionUtil {
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static final String[] PERMISSIONS_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * 没有sd卡写权限时向用户申请
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Before API 23 permissions are granted at install and Activity lacks checkSelfPermission,
        // so the version test must come first; && skips the call there.
        if (Build.VERSION.SDK_INT >= 23
                && activity.checkSelfPermission(PERMISSIONS_STORAGE[0]) != PackageManager.PERMISSION_GRANTED) {
            // This call doesn't wait; the answer arrives later in the activity's
            // onRequestPermissionsResult with request code 1.
            activity.requestPermissions(PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }
}
