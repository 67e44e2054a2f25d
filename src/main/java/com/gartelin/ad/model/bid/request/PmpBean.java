package com.gartelin.ad.model.bid.request;

/**
 * Private marketplace terms for a slot.
 */
public class PmpBean {
    /**
     * 0 is open auction, 1 is private; 0 is the default.
     */
    public int privateauction;//	'0-开放式拍卖 1-私家拍卖, 默认0.',
    public String dealid;//	'协商Deal ID',
    public int bidfloor;//	'此协商Deal的底价',
}
