/*
 * Public pid, eid, wType and page/size paging fields, with no behavior at all.
 */
package com.gartelin.yitu.bean.request;

public class RequestBody_LastestImgList {
    public String pid;//1 壁纸 2 头像

    public String eid;
    public int wType;
    public int page;//	分页显示，每页10条
    public int size;//	分页显示，每页10条
}
