/*
 * Fills every __APP__ placeholder in a report URL with the app name from ParametersUtils.
 */
package com.gartelin.sdk.entity;

import android.content.Context;

import com.gartelin.sdk.utils.ParametersUtils;

/**
 * <相关信息上报链接 调取参数处理>
 */
public class UpLoadInfo {

    /**
     * <获取上报的链接>
     */

    public static String getUploadUrl(Context context, String str) {
        String replaceAll = str.replaceAll("__APP__", ParametersUtils.getUTFAppNameString(context));
        return replaceAll;
    }
}
