package com.gartelin.yitu.bean;

import java.util.List;

/** One page of an image feed. */
public class ImageListBean {
    private List<MainImageBean> list;

    public List<MainImageBean> getList() {
        return list;
    }
}
