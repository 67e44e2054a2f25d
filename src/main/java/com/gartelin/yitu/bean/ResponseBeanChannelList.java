/*
 * Channel-list response wrapping a list of ChannelBean items behind a getter and setter.
 */
package com.gartelin.yitu.bean;

import java.util.List;

/**
 * 频道列表的响应实体类
 *
 */
public class ResponseBeanChannelList {
    private List<ChannelBean> list;

    public List<ChannelBean> getList() {
        return list;
    }

    public void setList(List<ChannelBean> list) {
        this.list = list;
    }
}
