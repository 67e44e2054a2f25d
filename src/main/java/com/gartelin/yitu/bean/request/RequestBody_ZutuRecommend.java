/*
 * Holds pid, imgGId, eid and wType as public fields, with no paging.
 */
package com.gartelin.yitu.bean.request;

public class RequestBody_ZutuRecommend {
    public String pid;
    public String imgGId;
    public String eid;
    public int wType;
}
