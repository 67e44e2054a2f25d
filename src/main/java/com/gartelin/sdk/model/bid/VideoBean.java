/*
 * Video size, api and MIME support, protocol, and exact, minimum and maximum durations; it is
 * serializable like the response beans holding it.
 */
package com.gartelin.sdk.model.bid;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoBean implements Serializable{

    public String curl;//Ad下载素材的链接
    public int w;
    public int h;
    public ArrayList<Integer> api;//api框架和支持情况
    public ArrayList<String> mimes;//运营素材的类型
    public int protocol;//视频协议
    public int duration;//精确的视频时长
    public int minduration;//视频时长下限
    public int maxduration;//视频时长上限
    public int diffduration;
}
