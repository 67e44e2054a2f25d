/*
 * Request envelope pairing a body with a header built from the command code and that same body.
 */
package com.gartelin.yitu.bean.request;

public class RequestBean {
    public static final String CODE_SPLASH_IMAGE = "8001";
    public static final String CODE_UPLOAD_PUSH_ID = "8004";

    private RequestBeanHeaderBase header;
    private RequestBeanBodyBase body;

    public RequestBean(String cmd, RequestBeanBodyBase body) {
        this.body = body;
        this.header = new RequestBeanHeaderBase(cmd, body);
    }
}
