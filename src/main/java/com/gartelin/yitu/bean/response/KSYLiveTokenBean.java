/*
 * Access token and its expiry time in seconds, both held as strings.
 */
package com.gartelin.yitu.bean.response;

public class KSYLiveTokenBean {
    public String Expire;            // 到期时间戳，秒
    public String AccessToken;         // token 字符串
}
