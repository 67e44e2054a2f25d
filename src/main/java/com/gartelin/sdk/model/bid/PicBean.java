/*
 * Picture asset with a type code, width, height and image URL.
 */
package com.gartelin.sdk.model.bid;

import java.io.Serializable;

/**
 * 图片广告组合样式中，图片元素返回的类型
 */
public class PicBean implements Serializable{

    public int type;
    public int w;
    public int h;
    public String url;
}
