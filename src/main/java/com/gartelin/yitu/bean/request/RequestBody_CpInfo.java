package com.gartelin.yitu.bean.request;

/**
 * Request body asking for a single CP's info by its cpId.
 */
public class RequestBody_CpInfo {
    public String cpId;//CP ID
}
