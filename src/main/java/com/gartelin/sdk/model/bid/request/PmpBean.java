/*
 * Deal terms attached through ImpBean.pmp: privateauction, dealid and an integer bidfloor.
 */
package com.gartelin.sdk.model.bid.request;

public class PmpBean {

    public int privateauction;
    public String dealid;
    public int bidfloor;
}
