/*
 * One native asset: an id plus picture content, text content, or both.
 */
package com.gartelin.sdk.model.bid;

import java.io.Serializable;

public class AssetBean implements Serializable{

    public int id;//Id号
    public PicBean pic;//图片类型
    public TextBean text;//文本类型，作为文案返回，或者作为title返回等等
}
