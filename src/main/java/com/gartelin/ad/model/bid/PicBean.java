package com.gartelin.ad.model.bid;

/**
 * One image asset description.
 */
public class PicBean {
    /**
     * Type 1 is icon, 2 is main image.
     */
    public int type;//	1:icon 2:main 	O
    public int w;//	number	O	像素
    public int h;//	number	O
    public String url;//	string	O	上传的素材的地址
}
