/*
 * Public mutable fields for category, eid, wType and page/size paging, with no logic.
 */
package com.gartelin.yitu.bean.request;

public class RequestBody_CollectionImgList {
    public String pid;//1000表示墙纸类，2000表示头像类

    public String eid;
    public int wType;
    public int page;
    public int size;//	分页显示，每页10条
}
