/*
 * Gives the external cache folder, or the internal one when external storage is not available.
 */
package com.gartelin.yitu.cache;

import android.content.Context;

import java.io.File;

/** The app's cache folder. */
public class CacheUtils {
    public static File getCacheDirectory(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }
}
