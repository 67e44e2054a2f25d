package com.gartelin.yitu.bean.response;

/** Reply to an upload of user actions: code 0 is success. */
public class MaidianResponse {
    public int code;
    public String msg;
}
