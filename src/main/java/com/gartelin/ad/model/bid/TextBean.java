package com.gartelin.ad.model.bid;

/**
 * One text asset description.
 */
public class TextBean {
    public int type;//	1.标题 2.广告详情 	O
    /**
     * Maximum length is counted in characters.
     */
    public int maxlen;//	number	O	最大字符个数
    public String value;
}
