package com.gartelin.sdk.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;

/**
 * The other style of text ad that MediaView shows after setAdTagViewChangeStyle(false): the same text, exposure
 * and click reports as TagAdTxtView, drawn as an outlined tag whose padding and text size the host sets.
 */
public class TagView extends TagAdTxtView {

    public TagView(Context context) {
        super(context);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(0xFFFFFFFF);
        shape.setStroke(Math.max(1, pad / 4), 0xFFFF6600);
        shape.setCornerRadius(pad);
        setBackground(shape);
        setTextColor(0xFFFF6600);
        setSingleLine(true);
        setPadding(2 * pad, pad, 2 * pad, pad);
    }

    public void setAdTextPadding(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
    }

    public void setAdTextSize(int size) {
        setTextSize(size);
    }
}
