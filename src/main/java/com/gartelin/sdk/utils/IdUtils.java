package com.gartelin.sdk.utils;

import android.os.Build;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * View ids for views built in code; below API 17, which lacks View.generateViewId, it counts like it does.
 */
public class IdUtils {
    private static final AtomicInteger sNextId = new AtomicInteger(1);

    public static int generateViewId() {
        if (Build.VERSION.SDK_INT >= 17) {
            return View.generateViewId();
        }
        for (;;) {
            int result = sNextId.get();
            int next = result + 1 > 0x00FFFFFF ? 1 : result + 1;
            if (sNextId.compareAndSet(result, next)) {
                return result;
            }
        }
    }
}
