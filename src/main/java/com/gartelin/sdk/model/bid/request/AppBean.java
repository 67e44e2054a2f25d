package com.gartelin.sdk.model.bid.request;

/**
 * App block of the bid request, sent as JSON in the POST body.
 */
public class AppBean {

    public String id;//应用id
    public String name;//应用名称
    public String cat;//应用类别
    public ContentBean content;
    public String bundle;//应用包名
}
