package com.gartelin.yitu.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.preference.PreferenceManager;

import com.gartelin.yitu.GarteLinYiTuApp;
import com.ksyun.livesdk.KSYLiveConfig;
import com.ksyun.livesdk.KSYLiveManager;

import java.util.UUID;

/**
 * Start-up work of the app: fills the app-wide values that requests and statistics send and initialises the
 * live-streaming SDK (its visitor token; it binds the live plug-in when that is installed).
 */
public class StartupManager {
    /** The app's business id at the live-streaming service. */
    public static final int LIVE_BUSINESS_ID = 1003;

    private static final StartupManager INSTANCE = new StartupManager();

    public static StartupManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        Context context = GarteLinYiTuApp.getAppContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            GarteLinYiTuApp.versionName = info.versionName;
            GarteLinYiTuApp.appVersion = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        GarteLinYiTuApp.appId = context.getPackageName();
        GarteLinYiTuApp.channel = "default";
        GarteLinYiTuApp.deviceInfo = Build.MANUFACTURER + " " + Build.MODEL;
        GarteLinYiTuApp.systemInfo = "Android " + Build.VERSION.RELEASE;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String clientId = prefs.getString("client_id", "");
        if (clientId.isEmpty()) {
            clientId = UUID.randomUUID().toString();
            prefs.edit().putString("client_id", clientId).apply();
        }
        GarteLinYiTuApp.clientId = clientId;
        KSYLiveManager.getInstance().init(context, new KSYLiveConfig.KSYLiveConfigBuilder(LIVE_BUSINESS_ID)
                .setWxPayAK(KSYLiveManager.WX_PAY_AK).build());
    }
}
