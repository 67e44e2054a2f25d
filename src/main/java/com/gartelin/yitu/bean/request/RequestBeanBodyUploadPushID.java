/*
 * Push-id upload body with device, locale, user and login state; device type stays "android".
 */
package com.gartelin.yitu.bean.request;

public class RequestBeanBodyUploadPushID extends RequestBeanBodyBase {
    public String did;
    public String language_code;
    public String country_code;
    public String pushId;
    public String userId;
    public String loginStatus;//1登录，0 退出
    private String deviceType = "android";
}
