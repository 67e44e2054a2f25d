/*
 * Status part of a server reply; HttpPostManager treats ErrNo 200 as success.
 */
package com.ksyun.livesdk.http;

public class ResponseHeader {

    public int ErrNo;
    public String ErrMsg;
    public long FlowId;
}
