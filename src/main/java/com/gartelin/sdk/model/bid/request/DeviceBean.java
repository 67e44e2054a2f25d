package com.gartelin.sdk.model.bid.request;

/**
 * Device block of the bid request; each identifier may be sent raw, as MD5 or as SHA-1.
 */
public class DeviceBean {

    public String ifa;//设备的ID
    public int devicetype;//设备类型
    public String make;//大小写相关
    public String model;
    public String os;//操作系统
    public String osv;//操作系统版本，例如：4.04
    public int w;//设备宽屏宽度
    public int h;//设备高屏高度
    public String ip;//ipv4地址
    public String ua;//浏览器 user-agent，大小写相关
    public int carrier;//移动网络运营商
    public int connectiontype;//联网方式

    public String imeiplain;//imei原始值
    public String aidplain;//androidID原始值
    public String openudidplain;//OpenUDID原始值
    public String macplain;//MAC原始值

    /**
     * Hash fields are strings; any case works because matching ignores case.
     */
    public String imeimd5;//imei取md5值，大小写不敏感
    public String aidmd5;//androidID md5
    public String openudidmd5;//OpenUDID md5
    public String macmd5;//MAC md5

    public String imeisha1;//imei取sha1值，大小写不敏感
    public String aidsha1;//androidID sha1
    public String openudidsha1;//OpenUDID sha1
    public String macsha1;//MAC sha1
}
