package com.gartelin.yitu.bean.request;

/**
 * Request body for an image group's detail; did is left unset on the first request.
 */
public class RequestBody_ImgListDetail {

    public String pid;//	1壁纸 	2头像
    public String eid;
    public String imgGId;
    public int wType;//	1	手机 2	车载 3	家庭
    public String did;//	不传表示第一次请求
}
