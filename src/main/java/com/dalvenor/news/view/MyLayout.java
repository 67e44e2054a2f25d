/*
 * RelativeLayout that, on each measure pass, tells an optional listener whether its last measured
 * height reached the height available to it.
 */
package com.dalvenor.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MyLayout extends RelativeLayout {
	/**
	 * When this is null, measuring behaves like a plain RelativeLayout.
	 */
	private MeasureListener measureListener;
	public MyLayout(Context context) {
		super(context);
	}

	public MyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setMeasureListener(MeasureListener listener) {
		measureListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (measureListener != null) {
			int size = MeasureSpec.getSize(heightMeasureSpec);
			// getMeasuredHeight still holds the previous pass's result because super.onMeasure
			// runs afterwards. For example, a previous height of 800 against a spec size of 800
			// reports full, and against 1000 it reports partial. On the first pass the value is 0.
			if (getMeasuredHeight() >= size) {
				measureListener.onFullHeight();
			} else {
				measureListener.onPartialHeight();
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
