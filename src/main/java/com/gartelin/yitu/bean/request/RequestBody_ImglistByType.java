/*
 * Category and typeId selectors plus eid, wType and page/size paging fields, all public.
 */
package com.gartelin.yitu.bean.request;

public class RequestBody_ImglistByType {
    public String pid;
    public String typeId;

    public String eid;
    public int wType;
    public int page;//	分页显示, 1	每页10条
    public int size;//	分页显示, 1	每页10条
}
