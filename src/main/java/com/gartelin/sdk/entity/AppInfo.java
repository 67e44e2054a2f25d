/*
 * Builds the app section of a bid request from the host package name and app label, and attaches
 * the vertical category strings only when at least one is given.
 */
package com.gartelin.sdk.entity;

import android.content.Context;
import android.text.TextUtils;

import com.gartelin.sdk.model.bid.request.AppBean;
import com.gartelin.sdk.model.bid.request.ContentBean;
import com.gartelin.sdk.utils.ParametersUtils;

/**
 * <相关接入应用信息>
 */
public class AppInfo {
    /**
     * <拼接App元素值>
     */
    public static AppBean getApp(Context context, String verf, String verps) {
        AppBean mAppBean = new AppBean();

        mAppBean.bundle = context.getPackageName();
        mAppBean.name = ParametersUtils.getAppName(context);

        // When both strings are empty, content stays unset and no content object is built; one
        // non-empty value is enough to create it, and the other may then be null.
        if (!TextUtils.isEmpty(verf) || !TextUtils.isEmpty(verps)) {
            mAppBean.content = new ContentBean();
            mAppBean.content.verticalfirst = verf;
            mAppBean.content.verticalsecond = verps;
        }
        return mAppBean;
    }
}
