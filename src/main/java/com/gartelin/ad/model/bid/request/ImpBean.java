/*
 * Describes one impression of a bid request, with optional banner, video and native specs and deal
 * terms in pmp.
 */
package com.gartelin.ad.model.bid.request;

import com.google.gson.annotations.SerializedName;
import com.gartelin.ad.model.bid.BannerBean;
import com.gartelin.ad.model.bid.NativeBean;
import com.gartelin.ad.model.bid.VideoBean;

public class ImpBean {
    public String id;
    public String tagid;
    public int bidfloor;
    public PmpBean pmp;
    public BannerBean banner;
    public VideoBean video;
    /**
     * Gson maps this field to the JSON key "native", a Java keyword that cannot be a field name.
     */
    @SerializedName("native")
    public NativeBean nativeX;
    public int adviewtype;//	1:横幅大图 2:横幅小图 3:竖版大图 4:组图
    public int adlocation;//	'广告位置：0，悬浮广告   
}
