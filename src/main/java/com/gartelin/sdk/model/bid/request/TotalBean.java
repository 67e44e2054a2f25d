/*
 * Top-level bid request body posted by ADService.mResponse, gathering impressions, sites, app,
 * device, user, geo, SDK version and test flag.
 */
package com.gartelin.sdk.model.bid.request;

import java.util.List;

public class TotalBean {

    public String id;
    public List<ImpBean> imp;
    public List<SiteBean> site;
    public AppBean app;
    public DeviceBean device;
    public UserBean user;
    public GeoBean geo;
    public String sdkversion;
    public boolean istest;//是否是测试版本
}
