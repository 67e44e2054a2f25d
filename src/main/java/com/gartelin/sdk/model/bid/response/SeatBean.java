/*
 * Groups the bids of one seat; click and report code uses only bids.get(0).
 */
package com.gartelin.sdk.model.bid.response;

import java.io.Serializable;
import java.util.List;

public class SeatBean implements Serializable{

    public List<BidBean> bids;
}
