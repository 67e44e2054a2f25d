/*
 * One bid as the SDK uses it: trackurls are impression reports, and clickthrough holds the landing
 * URL first with click-report URLs after it, alongside markup, size and formats.
 */
package com.gartelin.sdk.model.bid.response;

import com.google.gson.annotations.SerializedName;
import com.gartelin.sdk.model.bid.BannerBean;
import com.gartelin.sdk.model.bid.NativeBean;
import com.gartelin.sdk.model.bid.VideoBean;

import java.io.Serializable;
import java.util.ArrayList;

public class BidBean implements Serializable{

    public String id;
    //输入id曝光ID
    public String impid;
    //Bid of the bidder
    public String price;
    //Notice URLs
    public ArrayList<String> trackurls;
    public String type;
    //创意ID
    public int crid;
    public int w;
    public int h;

    //adm素材内容
    public String adm;
    public ArrayList<String> clickthrough;
    public String advdomain;
    /**
     * Gson maps nativeX to the JSON key "native", a Java reserved word.
     */
    @SerializedName("native")
    public NativeBean nativeX;
    public VideoBean video;
    public BannerBean banner;
    public boolean ckmapping;
}
