/*
 * Replaces every __APP__ placeholder in the given upload URL with the app id from AdSystemUtils.
 */
package com.gartelin.ad.entity;

import android.content.Context;

import com.gartelin.ad.utils.AdSystemUtils;

public class UpLoadInfo {

    public static String getUploadUrl(Context context, String upUrl) {
        return upUrl.replaceAll("__APP__",AdSystemUtils.getAppId(context));
    }
}
