/*
 * Channel-list request that adds a category id to the common RequestBeanBase fields.
 */
package com.gartelin.yitu.bean;

/**
 * 频道列表接口的请求实体类
 */
public class RequestBeanChannel extends RequestBeanBase {
    private String cate_id;//用来获取频道

    public String getCate_id() {
        return cate_id;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }
}
