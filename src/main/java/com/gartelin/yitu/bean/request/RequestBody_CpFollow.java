package com.gartelin.yitu.bean.request;

/**
 * Request body to follow or unfollow a CP; op takes add or remove as noted below.
 */
public class RequestBody_CpFollow {
    public String pid;//	1 壁纸 2 头像

    public String cpId;//	CP ID
    public String op;//	操作 add:关联 remove:取消关联
}
