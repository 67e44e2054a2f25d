package com.gartelin.yitu.bean;

import java.util.List;

/** Tags found by a tag search. */
public class ResponseBeanSearchTagList {
    private List<TagBean> list;

    public List<TagBean> getList() {
        return list;
    }
}
