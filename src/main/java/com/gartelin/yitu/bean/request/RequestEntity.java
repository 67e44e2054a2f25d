package com.gartelin.yitu.bean.request;

/** A request of the picture server's newer calls: {"header": {...}, "body": {...}}. */
public class RequestEntity<T> {
    private RequestHeader<T> header;
    private T body;

    public void setHeader(RequestHeader<T> header) {
        this.header = header;
    }

    public void setBody(T body) {
        this.body = body;
    }
}
