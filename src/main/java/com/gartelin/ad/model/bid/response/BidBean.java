package com.gartelin.ad.model.bid.response;

import com.google.gson.annotations.SerializedName;
import com.gartelin.ad.model.bid.BannerBean;
import com.gartelin.ad.model.bid.NativeBean;
import com.gartelin.ad.model.bid.VideoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One bid; its creative is in adm or in the native, banner or video section.
 */
public class BidBean {

    public String id;	//R	base64字符串，用于广告请求和广告展示的出价匹配
    /**
     * Matches the impression id from the request.
     */
    public String impid;//	string	R	 来自ad请求的top-level id的id，用来映射出价到请求的ad
    /**
     * CPM price in fen as an integer, so 150 means 1.50 yuan.
     */
    public int price;//	R	出价CPM，分，int类型
    public String adm;//	string	R	广告代码，用来推广到前端
    public String type;//	string	R	cpc，cpm
    public boolean ckmapping;//	boolean	R	[默认为false] 是否支持归因的,
    public String advdomain;//	string	O	如xxx.com
    public ArrayList<String> clickthrough;//	component	R   点击URL
    /**
     * Mapped from the JSON key "native", which cannot be a Java field name.
     */
    @SerializedName("native")
    public NativeBean nativeX;//	Native object	R
    public BannerBean banner;//	Bn object	R
    public VideoBean video;//	Video object	R
    /**
     * Tracking URLs for clicks, impressions and other events.
     */
    public List<String> trackurls;	//O	数组，URL统计点击，展示等数据
    public int w;//广告位的宽度,单位：像素 不支持大于0
    public int h;//广告位的高度,单位：像素  不支持大于0
}
