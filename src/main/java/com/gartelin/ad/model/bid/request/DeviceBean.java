package com.gartelin.ad.model.bid.request;

/**
 * Device section of a bid request; os, osv, make and model are required.
 */
public class DeviceBean {

    public String ip;//	string	O	当前设备使用的IP地址 : 如IPv4, IPv6等.
    public String ua;
    public String os;//	string	R	当前设备操作系统, 如"Android", "Windows"等
    public String osv;//	string	R	操作系统的版本, 如果是Windows, 填入建议的OpenRTB操作系统的版本：
    public String make;//	string	R	设备的生产者, 如 Apple, Samsung, HTC, Nokia等.
    public String model;//	string	R	设备型号,如iPhone, Galaxy S3, HTCONE等.
    public int devicetype;//	integer	O	设备类型,If undefined (0)the unknown (0)
    /**
     * Pixel height, filled from the cached display height.
     */
    public int h;//	integer	O	可见区域高度,   as used for rendering ads. 
    public int w;//	integer	O	可见区域宽度,   as used for rendering ads. 
    public String macplain;//	string	O	MAC地址, plain
    public String macmd5;//	string	O	MAC地址, MD5 
    public String macsha1;//	string	O	MAC地址, SHA1 
    public String imeiplain;//	string	O	IMEI, plain
    public String imeimd5;//	string	O	IMEI, MD5
    public String imeisha1;//	string	O	IMEI, SHA1
    public String openudidplain;//	string	O	OpenUDID plain; as defined by OpenUDID
    public String openudidmd5;//	string	O	OpenUDID MD5
    public String openudidsha1;//	string	O	OpenUDID SHA1
    /**
     * Raw Android ID; the MD5 and SHA1 variants lowercase before hashing.
     */
    public String aidplain;//	string	O	Android的通用唯一ID, plain, not lowercased 
    public String aidmd5;//	string	O	Android的通用唯一ID, MD5, lowercased before hashing
    public String aidsha1;//	string	O	Android的通用唯一ID, SHA1, lowercased before hashing
    public String ifa;//	string	O   iOS的通用唯一ID, plain,
    public int connectiontype;//	integer	O	连接类型,If unknown then unknown 
    /**
     * Zero means unknown carrier.
     */
    public int carrier;//	integer	O	Carrier or ISP, if unknown then unknown (0)
}
