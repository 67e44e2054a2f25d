/*
 * Paging parameters only: a page number and a size, as public ints.
 */
package com.gartelin.yitu.bean.request;

public class RequestBody_CpList {
    public int page;

    public int size;//	分页显示，每页10条
}
