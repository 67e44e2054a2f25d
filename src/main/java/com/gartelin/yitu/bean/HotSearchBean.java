package com.gartelin.yitu.bean;

import java.util.List;

/** Words from the picture server: the hot search words, or the suggestions for a typed input. */
public class HotSearchBean {
    private List<String> list;

    public List<String> getList() {
        return list;
    }
}
