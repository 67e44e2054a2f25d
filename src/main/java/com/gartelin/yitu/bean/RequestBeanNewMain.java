/*
 * Request that adds a list size, held as a string, to the RequestBeanBase fields.
 */
package com.gartelin.yitu.bean;

/**
 * 需要传递listsize的请求实体类
 *
 */
public class RequestBeanNewMain extends RequestBeanBase {
    private String listsize;
    public String getListsize() {
        return listsize;
    }

    public void setListsize(String listsize) {
        this.listsize = listsize;
    }

}
