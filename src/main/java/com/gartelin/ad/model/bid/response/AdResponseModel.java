package com.gartelin.ad.model.bid.response;

import java.util.List;

/**
 * Top-level bid response.
 */
public class AdResponseModel {
    public String id;//	string	R	唯一标示
    public String bidid;//	string	O	标准版为发给Exchange的bid ID；cpc版为新生成的一个ID
    /**
     * Code 0 means an ad was returned; 1 means no ad; 101 and 102 depend on the not-all-fill value
     * sent.
     */
    public int Code;//	int	O  0：有广告；1：无广告；101：传入not-all-fill等于10，但是当前的广告位无法返回填充的广告；102：传入not-all-fill等于11，但是当前的广告位只能返回一条广告	
    public String Message;//	string	O
    public List<SeatBean> seatbid;
}
