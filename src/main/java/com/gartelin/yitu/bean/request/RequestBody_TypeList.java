/*
 * Holds only parentId, which picks whose child types are asked for.
 */
package com.gartelin.yitu.bean.request;

public class RequestBody_TypeList {
    public String parentId;//父ID 0表示根
}
