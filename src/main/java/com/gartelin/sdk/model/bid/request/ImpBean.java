/*
 * One requested impression: optional native, banner or video formats, an integer floor price, a
 * tag and deal terms.
 */
package com.gartelin.sdk.model.bid.request;

import com.google.gson.annotations.SerializedName;
import com.gartelin.sdk.model.bid.BannerBean;
import com.gartelin.sdk.model.bid.NativeBean;
import com.gartelin.sdk.model.bid.VideoBean;

public class ImpBean {

    public String id;//曝光ID
    /**
     * Gson maps this field to the JSON key "native", a reserved word in Java.
     */
    @SerializedName("native")
    public NativeBean nativeX;//组合广告样式
    public BannerBean banner;
    public VideoBean video;
    public int bidfloor;//价格的
    public String tagid;
    public int adviewtype;
    public int adlocation;
    public PmpBean pmp;

}
