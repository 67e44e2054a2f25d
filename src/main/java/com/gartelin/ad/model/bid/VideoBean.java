package com.gartelin.ad.model.bid;

import java.util.ArrayList;

/**
 * Video slot constraints; all durations are whole seconds.
 */
public class VideoBean {
    public int w;
    public int h;
    /**
     * Average playback length, in seconds.
     */
    public int diffduration;//	number	O	视频/音频播放的平均时长，单位：s
    /**
     * Default response length used by the media center, in seconds.
     */
    public int duration;//	number	O	媒体中心默认响应时长，单位：s
    public int minduration;//	number	O	视频/音频最小时长，单位：s
    public int maxduration;//	number	O	视频/音频的最大时长，单位：s
    /**
     * Protocol code, where 1 means VAST 1.x.
     */
    public int protocol;//	number	O	1：VAST 1.x
    public ArrayList<String> mimes;//	string array	O	支持的素材
    public ArrayList<Integer> api;//1.js	2.vpaid 1	3.VPAID 2	4.MRAID-1	5.ORMMA	6.MRAID-2
    public String curl;
}
