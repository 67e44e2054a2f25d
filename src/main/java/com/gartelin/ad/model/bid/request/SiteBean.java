package com.gartelin.ad.model.bid.request;

/**
 * Site section for web inventory.
 */
public class SiteBean {
    public String cat;//	string	O	 作为小写ODP分类
    public String pageurl;//	string	O
    public String referrer;//	string	O	来源页面
    public ContentBean content;
}
