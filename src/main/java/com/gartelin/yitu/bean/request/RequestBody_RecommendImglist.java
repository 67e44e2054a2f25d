package com.gartelin.yitu.bean.request;

/**
 * Request body for the paged recommended-images list.
 */
public class RequestBody_RecommendImglist {
    public String pid;//1	壁纸 2	头像

    public String eid;
    public int wType;//    1	手机 2	车载 3	家庭
    public int page;//	分页显示，每页10条
    public int size;//	分页显示，每页10条
}
