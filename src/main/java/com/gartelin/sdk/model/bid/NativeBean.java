/*
 * Native ad style and size, with a list of picture or text assets, all serializable.
 */
package com.gartelin.sdk.model.bid;

import java.io.Serializable;
import java.util.List;

public class NativeBean implements Serializable{

    public int style;//广告样式
    public int w;
    public int h;
    public List<AssetBean> assets;//每一个AssetBean表示一个对象，可以是文本对象，也可以是图片对象
}
