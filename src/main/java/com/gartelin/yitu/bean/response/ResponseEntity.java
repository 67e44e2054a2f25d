package com.gartelin.yitu.bean.response;

/** A reply of the picture server's newer calls: {"header": {"resCode": 0, "resMsg": "ok"}, "body": {...}}; resCode 0 is success. */
public class ResponseEntity<T> {
    private Header header;
    private T body;

    public Header getHeader() {
        return header;
    }

    public T getBody() {
        return body;
    }

    public static class Header {
        private int resCode;
        private String resMsg;

        public int getResCode() {
            return resCode;
        }

        public String getResMsg() {
            return resMsg;
        }
    }
}
