package com.gartelin.ad.model.bid;

import java.util.ArrayList;

/**
 * Banner slot size, supported APIs and MIME types.
 */
public class BannerBean {
    public int w;
    public int h;
    /**
     * API codes are numeric, listed here by value.
     */
    public ArrayList<Integer> api;//1.js	2.vpaid 1	3.VPAID 2	4.MRAID-1	5.ORMMA	6.MRAID-2
    public ArrayList<String> mimes;//	string array	O	支持的素材
    public String curl;
}
