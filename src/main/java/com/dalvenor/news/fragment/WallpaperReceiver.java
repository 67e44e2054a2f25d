package com.dalvenor.news.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dalvenor.news.util.ToastHelper;

/**
 * The wallpaper changed after "set as wallpaper": the user is told, and the receiver goes.
 */
class WallpaperReceiver extends BroadcastReceiver {
    private final BigImageSeeFragment fragment;

    WallpaperReceiver(BigImageSeeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ToastHelper.getInstance(context).show(Toast.LENGTH_SHORT, "设置壁纸成功");
        context.unregisterReceiver(this);
    }
}
