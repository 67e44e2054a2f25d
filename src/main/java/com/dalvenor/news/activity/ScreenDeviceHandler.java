package com.dalvenor.news.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalvenor.news.data.config.AppConfig;
import com.dalvenor.news.util.PreferenceUtil;

/**
 * Reply to the splash's device registration: the device counts as bound once the server took it.
 */
class ScreenDeviceHandler extends Handler {
    private final ScreenActivity activity;

    ScreenDeviceHandler(ScreenActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.arg1 == 1) PreferenceUtil.getInstance(activity.getApplicationContext()).putBoolean(AppConfig.DEVICE_BOUND, true);
    }
}
