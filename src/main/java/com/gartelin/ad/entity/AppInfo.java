/*
 * Builds the app part of a bid request from the running package name and the app name from
 * AdSystemUtils. A ContentBean with the category and the news title is attached only when at least
 * one of the two is non-empty; otherwise content stays null.
 */
package com.gartelin.ad.entity;

import android.content.Context;
import android.text.TextUtils;

import com.gartelin.ad.utils.AdSystemUtils;
import com.gartelin.ad.model.bid.request.AppBean;
import com.gartelin.ad.model.bid.request.ContentBean;

public class AppInfo {
    /**
     * @param category  频道分类
     * @param newsTitle 文章标题
     */
    public static AppBean getApp( Context context, String category, String newsTitle) {
        AppBean appBean = new AppBean();
        appBean.bundle=context.getPackageName();
        appBean.name=AdSystemUtils.getAppName(context);
        if(!TextUtils.isEmpty(category)||!TextUtils.isEmpty(newsTitle)){
            ContentBean contentBean=new ContentBean();
            contentBean.verticalfirst=category;
            contentBean.verticalsecond=newsTitle;
            appBean.content=contentBean;
        }
        return appBean;
    }
}
