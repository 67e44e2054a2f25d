/*
 * Category, eid, wType and page/size paging fields plus a hotType selector, all public.
 */
package com.gartelin.yitu.bean.request;

public class RequestBody_HotImglist {
    public String pid;
    public String eid;
    public int hotType;//	1 近一年点赞最多
    public int wType;
    public int page;
    public int size;//	分页显示，每页10条
}
