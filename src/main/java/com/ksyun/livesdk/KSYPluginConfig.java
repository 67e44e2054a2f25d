/*
 * Keeps static plugin and server settings: package and service identifiers, the plugin download
 * location and name, and the intro page template. Release values apply by default.
 * KSYLiveManager.init calls setDebug, which can switch to test values and then apply overrides
 * from system properties.
 */
package com.ksyun.livesdk;

import android.os.Environment;

import com.ksyun.livesdk.http.HttpConfig;

import java.io.File;

public class KSYPluginConfig {

    private static final String PACKAGE_NAME_PLUGIN = "com.ksyun.ddlive.plugin"; // 包名
    public static final String PACKAGE_NAME= "com.ksyun.ddlive.plugin"; // 包名

    public static final String ACTION_NAME = "com.ksyun.livesdk.ipc"; // 服务的Action
    public static final String CLASS_NAME = "com.ksyun.livesdk.service.IPCService"; // 服务类名

    private static final String PACKAGE_NAME_QIUTIAN = "com.ksyun.android.ddlive.qiutian";

    /**
     * Computed once when the class loads, from the external storage directory.
     */
    public static String DOWNLOAD_SAVE_APK_PATH = Environment.getExternalStorageDirectory() + File.separator + "data" + File.separator + "plugin";

    private static String TEST_DOWNLOAD_URL = "https://storage.example/sdkplugin/app/plugin_v227_test_ksyun.apk";

    private static String RELEASE_DOWNLOAD_URL = "https://storage.example/sdkplugin/app/plugin_v227_release_ksyun.apk";

    public static String DOWNLOAD_URL = RELEASE_DOWNLOAD_URL; // 下载地址

    private static final String TEST_DOWNLOAD_SAVE_APK_NAME = "plugin_v227_test_ksyun.apk"; // 保存的apk名

    private static final String RELEASE_DOWNLOAD_SAVE_APK_NAME = "plugin_v227_release_ksyun.apk"; // 保存的apk名

    public static String DOWNLOAD_SAVE_APK_NAME = RELEASE_DOWNLOAD_SAVE_APK_NAME; // 保存的apk名

    /**
     * A format template with four %d slots, filled in the order the query parameters appear.
     */
    private static final String TEST_PLUGIN_INTRO = "http://test.m.videohost.example/sdk/down?BusinessId=%d&RoomId=%d&AnchorOpenId=%d&ClientType=2&LiveId=%d";

    private static final String RELEASE_PLUGIN_INTRO = "http://m.videohost.example/sdk/down?BusinessId=%d&RoomId=%d&AnchorOpenId=%d&ClientType=2&LiveId=%d";


    public static String PLUGIN_INTRO_URL = RELEASE_PLUGIN_INTRO;

    /**
     * Only EVN_DEBUG switches to the test values, and any other env keeps the current ones. A
     * switch to test values is not undone by a later call with another env.
     */
    public static void setDebug(int env) {
        if (env == KSYLiveConfig.EVN_DEBUG) {
            DOWNLOAD_URL = TEST_DOWNLOAD_URL;
            DOWNLOAD_SAVE_APK_NAME = TEST_DOWNLOAD_SAVE_APK_NAME;
            HttpConfig.SERVER_PREFIX = "http://test.live.videohost.example/v2.0";
            PLUGIN_INTRO_URL = TEST_PLUGIN_INTRO;
        }
        // settings (system properties) point the SDK at another server, whatever the environment
        HttpConfig.SERVER_PREFIX = System.getProperty("ksylive.server", HttpConfig.SERVER_PREFIX);
        // getProperty returns the current value when the property is unset, so with no properties
        // defined nothing changes. DOWNLOAD_SAVE_APK_NAME has no override.
        DOWNLOAD_URL = System.getProperty("ksylive.plugin.url", DOWNLOAD_URL);
        PLUGIN_INTRO_URL = System.getProperty("ksylive.intro.url", PLUGIN_INTRO_URL);
    }
}
