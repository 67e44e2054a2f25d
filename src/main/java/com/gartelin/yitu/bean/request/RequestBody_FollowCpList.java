/*
 * Holds a pid category plus page and size paging ints, all public.
 */
package com.gartelin.yitu.bean.request;

public class RequestBody_FollowCpList {
    public String pid;//1 壁纸 2 头像
    public int page;
    public int size;//分页显示，每页10条
}
