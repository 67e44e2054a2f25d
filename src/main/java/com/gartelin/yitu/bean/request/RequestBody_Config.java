/*
 * Holds two public String fields, pid and appId, with no behavior.
 */
package com.gartelin.yitu.bean.request;

public class RequestBody_Config {
    public String pid;
    public String appId;
}
