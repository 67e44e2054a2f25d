/*
 * Web page context for a request: URL, content, referrer and category.
 */
package com.gartelin.sdk.model.bid.request;

public class SiteBean {

    public String pageurl;//网页链接
    public ContentBean content;
    public String referrer;//曝光页面来源
    public String cat;//曝光页面的类别
}
