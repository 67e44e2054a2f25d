/*
 * Event carrying one type id string, set by the constructor and only read afterwards.
 */
package com.gartelin.yitu.event;

/**
 * des: 用于外部通知二级栏目tab滚动到顶部    *
 */
public class EventScrollTopTypePage {
    private String mTypeId;

    public EventScrollTopTypePage(String typeId) {
        mTypeId = typeId;
    }

    public String getTypeId() {
        return mTypeId;
    }
}
