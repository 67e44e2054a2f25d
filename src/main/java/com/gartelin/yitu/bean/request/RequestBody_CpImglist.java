package com.gartelin.yitu.bean.request;

/**
 * Request body for one CP's image list, paged by page and size.
 */
public class RequestBody_CpImglist {
    public String cpId;//	CP ID

    public String eid;
    public int wType;//	1	手机 2	车载 3	家庭
    public int page;//分页显示, 1	每页10条
    public int size;//分页显示,	每页10条
}
