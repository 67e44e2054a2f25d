package com.gartelin.ad.model.bid;

import java.util.List;

/**
 * Native slot size, its asset list and a layout style number.
 */
public class NativeBean {
    public int w;
    public int h;
    public List<AssetBean> assets;//	Asset object array
    /**
     * Style picks the picture and title layout by number.
     */
    public int style;//	1：1图1标题 2：1大图1标题 3：1小图1标题 4：3图1标题 5：组图1标题 	O	素材视觉效果编号
}
