/*
 * Sets an activity window's status bar in one of two styles, each under several alias names:
 * transparent with the content laid out beneath it, or white with dark icons. A third method
 * toggles dark icons on a window alone and keeps its other UI flags; the vendor-named variants all
 * call it. The style methods check the SDK level and do less, or nothing, on older systems.
 */
package com.gartelin.yitu.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Status-bar styles of the screens. */
public class StatusBarUtil {
    /** Content is drawn under a transparent status bar. */
    public static void setTransparentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets the content start at the top of the
            // screen, under the bar.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            // Below API 21 the bar can only be made translucent, not fully transparent.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static void setTranslucentStatusBar(Activity activity) {
        setTransparentStatusBar(activity);
    }

    public static void setTranslucent(Activity activity) {
        setTransparentStatusBar(activity);
    }

    public static void setTransparent(Activity activity) {
        setTransparentStatusBar(activity);
    }

    /** A white status bar with dark icons above the content. */
    public static void setDefaultStatusBar(Activity activity) {
        Window window = activity.getWindow();
        // Below API 23 nothing changes, since SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23.
        if (Build.VERSION.SDK_INT >= 23) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.WHITE);
            // This replaces all visibility flags, so it also clears the layout flags that
            // setTransparentStatusBar set.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static void initStatusBar(Activity activity) {
        setDefaultStatusBar(activity);
    }

    public static void setStatusBar(Activity activity) {
        setDefaultStatusBar(activity);
    }

    public static void setStatusBarColor(Activity activity) {
        setDefaultStatusBar(activity);
    }

    /** Dark status-bar icons; the vendor-specific calls of older systems all come to the same flag. */
    public static void setMiuiStatusBarDarkMode(Window window, boolean dark) {
        if (Build.VERSION.SDK_INT >= 23) {
            int flags = window.getDecorView().getSystemUiVisibility();
            // Only the light-status-bar bit changes: dark ORs it in, otherwise it is masked out.
            window.getDecorView().setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static void setMeizuStatusBarDarkMode(Window window, boolean dark) {
        setMiuiStatusBarDarkMode(window, dark);
    }

    public static void setKubiStatusBarDarkMode(Window window, boolean dark) {
        setMiuiStatusBarDarkMode(window, dark);
    }
}
