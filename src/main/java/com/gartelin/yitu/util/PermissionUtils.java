package com.gartelin.yitu.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permissions: asks for one permission and reports the answer to a callback. A permission that is already
 * granted is reported at once, without asking.
 */
public class PermissionUtils {
    public static final int REQUEST_PERMISSION = 301;
    /** Request code of the app-details settings screen opened to grant a permission by hand. */
    public static final int REQUEST_SETTINGS = 302;

    /** Answer of a permission request. Screens override either name pair; the first pair hands on to the second. */
    public static abstract class PermissionCallback {
        public void onPermissionGranted(Activity activity) {
            onGranted(activity);
        }

        public void onPermissionDenied(Activity activity) {
            onDenied(activity);
        }

        public void onGranted(Activity activity) {
        }

        public void onDenied(Activity activity) {
        }
    }

    public static void requestPermission(Activity activity, String permission, PermissionCallback callback) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionGranted(activity);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_PERMISSION);
        }
    }

    /** Hands the answer of requestPermission to the callback; false when the result is not this request's. */
    public static boolean handlePermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults, PermissionCallback callback) {
        if (requestCode != REQUEST_PERMISSION || grantResults.length == 0) {
            return false;
        }
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionGranted(activity);
        } else {
            callback.onPermissionDenied(activity);
        }
        return true;
    }

    public static boolean handlePermissionResult(Activity activity, int requestCode, String[] permissions,
                                                 int[] grantResults, PermissionCallback callback) {
        return handlePermissionsResult(activity, requestCode, permissions, grantResults, callback);
    }

    public static boolean handleRequestResult(Activity activity, int requestCode, String[] permissions,
                                              int[] grantResults, PermissionCallback callback) {
        return handlePermissionsResult(activity, requestCode, permissions, grantResults, callback);
    }

    public static boolean onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                     int[] grantResults, PermissionCallback callback) {
        return handlePermissionsResult(activity, requestCode, permissions, grantResults, callback);
    }

    /** Back from the settings screen: checks the permission again and reports it. */
    public static void handlePermissionActivityResult(Activity activity, String permission, int requestCode,
                                                      int resultCode, Intent data, PermissionCallback callback) {
        if (requestCode != REQUEST_SETTINGS) {
            return;
        }
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionGranted(activity);
        } else {
            callback.onPermissionDenied(activity);
        }
    }

    public static void handleActivityResult(Activity activity, String permission, int requestCode,
                                            int resultCode, Intent data, PermissionCallback callback) {
        handlePermissionActivityResult(activity, permission, requestCode, resultCode, data, callback);
    }
}
