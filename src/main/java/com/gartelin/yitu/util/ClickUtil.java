package com.gartelin.yitu.util;

import android.os.SystemClock;
import android.view.View;

/** Click helpers. */
public class ClickUtil {
    private static long lastClickTime;

    /** True for a click that follows the previous one within 300 ms; such clicks are ignored by the callers. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.uptimeMillis();
        boolean fast = now - lastClickTime < 300;
        lastClickTime = now;
        return fast;
    }

    public static boolean isFastDoubleClick() {
        return isFastClick();
    }

    /** Measures a view that is not laid out yet, so its measured size can be read. */
    public static void measureView(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
    }
}
