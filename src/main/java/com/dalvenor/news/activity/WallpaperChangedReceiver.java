package com.dalvenor.news.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * The wallpaper changed after "set as wallpaper": the user is told, and the receiver goes.
 */
class WallpaperChangedReceiver extends BroadcastReceiver {
    private final ImageBigSeeActivity activity;

    WallpaperChangedReceiver(ImageBigSeeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.toaster.show(Toast.LENGTH_SHORT, "设置壁纸成功");
        activity.unregisterReceiver(this);
    }
}
