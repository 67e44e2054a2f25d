/*
 * Declares accessors for a header view, a zoom view and a root view of type T, a hook reading a
 * TypedArray, and four boolean queries.
 */
package com.gartelin.yitu.customview.PullZoomListView;

import android.content.res.TypedArray;
import android.view.View;

public interface IPullToZoom<T extends View> {

    public View getHeaderView();

    public T getPullRootView();

    public View getZoomView();

    public void handleStyledAttributes(TypedArray a);

    public boolean isHideHeader();

    public boolean isParallax();

    public boolean isPullToZoomEnabled();

    public boolean isZooming();
}
