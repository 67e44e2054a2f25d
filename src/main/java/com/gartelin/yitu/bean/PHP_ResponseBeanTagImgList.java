package com.gartelin.yitu.bean;

import java.util.ArrayList;

/** One page of a tag's images. */
public class PHP_ResponseBeanTagImgList {
    public ArrayList<DetailImageBean> list;
}
