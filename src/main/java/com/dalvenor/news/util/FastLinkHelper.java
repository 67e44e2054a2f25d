/*
 * Pins a launcher shortcut with the id "news_start" that starts ScreenActivity_ with ACTION_MAIN.
 * From API 26 both create and isCreated go through ShortcutManager, and isCreated looks the id up
 * among the pinned shortcuts. Below API 26, create sends the legacy install broadcast and
 * isCreated always answers false, because this code has no way to check there.
 */
package com.dalvenor.news.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.dalvenor.news.R;
import com.dalvenor.news.activity.ScreenActivity_;

/**
 * The app's shortcut on the home screen, which opens the splash.
 */
public class FastLinkHelper {
    private static final String ID = "news_start";
    private final Activity activity;

    public FastLinkHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean isCreated() {
        // ShortcutManager and getPinnedShortcuts exist only from API 26, so older devices always
        // report false.
        if (Build.VERSION.SDK_INT < 26) return false;
        for (ShortcutInfo info : activity.getSystemService(ShortcutManager.class).getPinnedShortcuts()) {
            if (ID.equals(info.getId())) return true;
        }
        return false;
    }

    /** Asks the launcher to pin the shortcut (from Android 8; older launchers get the install broadcast). */
    @SuppressWarnings("deprecation")
    public void create() {
        Intent start = new Intent(activity, ScreenActivity_.class).setAction(Intent.ACTION_MAIN);
        String name = activity.getString(R.string.app_name);
        if (Build.VERSION.SDK_INT >= 26) {
            ShortcutManager manager = activity.getSystemService(ShortcutManager.class);
            // When the launcher cannot pin shortcuts, the request is dropped without any notice to
            // the caller.
            if (manager.isRequestPinShortcutSupported()) {
                manager.requestPinShortcut(new ShortcutInfo.Builder(activity, ID).setShortLabel(name)
                        .setIcon(Icon.createWithResource(activity, R.drawable.brand_default)).setIntent(start).build(), null);
            }
        } else {
            // Launchers that do not handle this broadcast ignore it, and nothing reports back
            // whether the shortcut was added.
            Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, start);
            install.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
            install.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(activity, R.drawable.brand_default));
            activity.sendBroadcast(install);
        }
    }
}
