/*
 * Holds one list of BidBean entries, null until assigned or deserialized.
 */
package com.gartelin.ad.model.bid.response;

import java.util.List;

public class SeatBean {
    public List<BidBean> bids;
}
