/*
 * Shows toasts through the application context: short ones from text or string resources, long
 * ones from resources. Most names hand on to the two showToast overloads.
 */
package com.gartelin.yitu.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/** Toast helpers; the several names the screens use all show a toast. */
public class ToastUtils {
    public static void showToast(Context context, String text) {
        // A null context, or a null or empty text, shows nothing.
        if (context != null && !TextUtils.isEmpty(text)) {
            Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, int resId) {
        if (context != null) {
            // The resource's text goes through the text overload, so an empty string resource
            // shows nothing.
            showToast(context, context.getString(resId));
        }
    }

    public static void show(Context context, String text) {
        showToast(context, text);
    }

    public static void show(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showText(Context context, String text) {
        showToast(context, text);
    }

    public static void showTextRes(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showMessage(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showShort(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showLong(Context context, int resId) {
        if (context != null) {
            // Passing the resource id straight to Toast skips the empty-text check of the other
            // names.
            Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_LONG).show();
        }
    }
}
