package com.gartelin.ad.model.bid;

/**
 * One creative element of a native ad.
 */
public class AssetBean {
    public int id;//素材id //1: 标题 2: 详情 3: 大图 4: 小图
    /**
     * Text holds title or description; pic holds icon or main image.
     */
    public TextBean Text;//	TextBean object	O	title或者content的描述
    public PicBean pic;//	PicBean object  O	icon或者main的描述
}
