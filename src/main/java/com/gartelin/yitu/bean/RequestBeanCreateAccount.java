package com.gartelin.yitu.bean;

/**
 * Request body for creating an account. It carries the user's age, sex and city along with device,
 * channel and app identifiers. The fields are public and have no defaults, so unset strings stay
 * null.
 */
public class RequestBeanCreateAccount {
    public String did;
    public String age;//用户的年龄
    public String sex;//用户的性别
    public String position;//用户的位置(城市)
    public String cc;//渠道号
    public String pid;//产品线
    public String eid;//客户端id
    public String model;// 手机型号
    public String version;// 系统版本号
    public String appkey;
    public String app_version_name; //app版本名称
    public int app_version_code; //app版本号
    public String brand;//手机品牌
    public String imei;//取得终端上硬件唯一识别码
    public String mac;//wifi mac
    public String android_id;//设备id
}
