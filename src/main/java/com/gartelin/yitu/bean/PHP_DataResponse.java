package com.gartelin.yitu.bean;

/** Envelope of the picture server's tag image list (a GET): code 0 is success, msg tells why otherwise. */
public class PHP_DataResponse<T> {
    public int code;
    public String msg;
    public T data;
}
