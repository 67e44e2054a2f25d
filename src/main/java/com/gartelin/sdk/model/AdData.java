package com.gartelin.sdk.model;

import java.util.List;

/**
 * The loaded ad that GartelinADManager fills from the bid response and hands to the host, which passes it to
 * MediaView. MediaView reads the ad id (key of the cached response) and the type (1 image, 2 text).
 */
public class AdData {
    private String bidreqeustid;
    private String adId;
    private String bidid;
    private String impid;
    private String price;
    private int adheight;
    private int adwidth;
    private String click_url;
    private int crid;
    private int trid;
    private int type;
    private List<String> res_url;
    private String texttitle;
    private String textcontent;

    public void setBidreqeustid(String bidreqeustid) {
        this.bidreqeustid = bidreqeustid;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setBidid(String bidid) {
        this.bidid = bidid;
    }

    public void setImpid(String impid) {
        this.impid = impid;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setAdheight(int adheight) {
        this.adheight = adheight;
    }

    public void setAdwidth(int adwidth) {
        this.adwidth = adwidth;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public void setCrid(int crid) {
        this.crid = crid;
    }

    public void setTrid(int trid) {
        this.trid = trid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRes_url(List<String> res_url) {
        this.res_url = res_url;
    }

    public void setTexttitle(String texttitle) {
        this.texttitle = texttitle;
    }

    public void setTextcontent(String textcontent) {
        this.textcontent = textcontent;
    }
}
