package com.gartelin.yitu.customview.zoomview;

import android.content.Context;
import android.util.AttributeSet;

import com.gartelin.yitu.view.ZoomImageViewPager;

/** The album pager: a ZoomImageViewPager whose current image is a Zoomimageview_new. */
public class ZoomImageViewPager_new extends ZoomImageViewPager {
    public ZoomImageViewPager_new(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
