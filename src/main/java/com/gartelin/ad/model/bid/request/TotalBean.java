package com.gartelin.ad.model.bid.request;

import java.util.List;

/**
 * Top-level bid request; id and imp are required.
 */
public class TotalBean {
    public String id;//	string	R	唯一标示
    public boolean istest;//	O
    /**
     * At least one impression is required.
     */
    public List<ImpBean> imp;//	object array	R	曝光对象
    public AppBean app;//	object	O	App描述
    public List<SiteBean> site;//	object array	O	站点描述
    public UserBean user;//	object	O	用户描述
    public DeviceBean device;//	object	O	设备信息
    public GeoBean geo;//	object	O	所在地的地理位置信息
}
