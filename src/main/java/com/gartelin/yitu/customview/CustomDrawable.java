/*
 * A refresh drawable for PullRefreshLayout that draws nothing. The pull percent, offset, start,
 * stop and draw callbacks only write debug log lines, the color scheme is ignored, and the
 * drawable always reports that it is not running.
 */
package com.gartelin.yitu.customview;

import android.content.Context;
import android.graphics.Canvas;

import com.baoyz.widget.PullRefreshLayout;
import com.baoyz.widget.RefreshDrawable;
import com.gartelin.yitu.util.LogUtil;

public class CustomDrawable extends RefreshDrawable {
    public CustomDrawable(Context context, PullRefreshLayout layout) {
        super(context, layout);
    }

    @Override
    public void setPercent(float percent) {
        LogUtil.d("CustomDrawable", "setPercent percent = "+percent);
    }

    @Override
    public void setColorSchemeColors(int[] colors) {

    }

    @Override
    public void offsetTopAndBottom(int offset) {
        LogUtil.d("CustomDrawable", "offsetTopAndBottom offset = "+offset);
    }

    @Override
    public void start() {
        LogUtil.d("CustomDrawable", "start");
    }

    @Override
    public void stop() {
        LogUtil.d("CustomDrawable", "stop");
    }

    @Override
    public boolean isRunning() {
        // Always false, since start and stop keep no animation state.
        return false;
    }

    @Override
    public void draw(Canvas canvas) {
        LogUtil.d("CustomDrawable", "draw");
    }
}
