/*
 * Banner size, supported api codes, MIME types and creative URLs; it is serializable like the
 * other response beans that embed it.
 */
package com.gartelin.sdk.model.bid;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BannerBean implements Serializable{

    public int w;
    public int h;
    public ArrayList<Integer> api;//api框架和支持情况
    public ArrayList<String> mimes;//运营素材的类型
    public List<String> curl;//Ad下载素材的链接
}
