package com.gartelin.ad.model.bid.request;

/**
 * App section of a bid request; id and bundle are required.
 */
public class AppBean {
    public String id;//	string	R	媒体id
    /**
     * Filled with the package name by AppInfo.
     */
    public String bundle;//	string	R	应用包名/应用商店id
    public String name;//	string	O	当前应用的名称。
    public String cat;//	string	O	 当前应用的类别标识，参考Content Category IDs in OpenRTB API Specification Version 2.2，表5
    public ContentBean content;
}
