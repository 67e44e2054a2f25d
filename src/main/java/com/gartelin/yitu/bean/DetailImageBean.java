/*
 * Serializable holder for one picture in a group: ids, URLs, titles, pixel size, cp details, like
 * count and share link, all as public fields with no logic.
 */
package com.gartelin.yitu.bean;

import java.io.Serializable;

/**
 * 图片内容列表
 */

public class DetailImageBean implements Serializable {
    public String imgGId;
    public String imgId; //图片ID
    public String imgUrl;
    public String imgTitle; //imgTitle是一组图片公用的，imgContent是每张图片特有的描述
    public String imgContent; //imgTitle是一组图片公用的，imgContent是每张图片特有的描述
    public int w; //图片宽度
    public int h; //图片高度
    public int type; //类型
    public String sUrl;
    public String cpId;
    public String cpName;
    public String likedQty; //点赞数量
    public String cpLogUrl;
    public String shareUrl;
}
