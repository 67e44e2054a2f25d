package com.gartelin.yitu.bean;

/** Envelope of the picture server's replies: code 0 is success, message tells why otherwise. */
public class DataResponse<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
