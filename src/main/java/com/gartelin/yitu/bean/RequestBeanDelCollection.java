package com.gartelin.yitu.bean;

/** One entry of a collection delete: {"type": "1|2|4|5", "cid": id} (1 image, 2 tag, 4 channel, 5 group). */
public class RequestBeanDelCollection {
    private String type;
    private String cid;

    public void setType(String type) {
        this.type = type;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
}
