package com.gartelin.yitu.bean.request;

/**
 * Request body to collect or uncollect an image group; op takes add or remove.
 */
public class RequestBody_ImgCollect {
    public String pid;//	1 壁纸 2 头像
    public String imgGId;//	图组ID
    public String op;//	操作 add:收藏 remove:取消收藏
}
