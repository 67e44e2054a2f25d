/*
 * Gives each Robolectric test a fresh SDK. Before every test it starts a PictureServer and aims
 * the SDK at its URL. It also resets the SDK's singletons by reflection and answers binds to the
 * plug-in's component with an IPCService binder. After every test it stops the server. Tests call
 * init to configure the manager, installPlugin to run the download and install, and waitFor to
 * pump the main looper until a condition holds.
 */
package com.ksyun.livesdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.ksyun.livesdk.download.PluginDownLoadManager;
import com.ksyun.livesdk.http.VolleyRequestQueue;
import com.ksyun.livesdk.ipc.KSYIPCManager;
import com.ksyun.livesdk.ipc.TokenManager;
import com.ksyun.livesdk.plugin.KSYPluginManager;
import com.ksyun.livesdk.plugin.PluginInstallListener;
import com.ksyun.livesdk.service.IPCService;
import com.ksyun.livesdk.util.StatisticUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubserver.picture.LiveStub;
import stubserver.picture.PictureServer;

/**
 * Starts the replacement server and points the SDK at it, makes the stand-in plug-in service what the host binds
 * to, and clears the SDK's process-wide singletons, which outlive a test in Robolectric.
 */
abstract class LiveTestBase {
    PictureServer server;
    Application app;
    IPCService plugin;

    @Before
    public void setUpLive() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = PictureServer.start(0);
        LiveStub.pointSdkAt(server.url());
        // Clearing the IPC and token statics keeps a connection or token from an earlier test out
        // of this one.
        setStatic(KSYIPCManager.class, "sInst", null);
        setStatic(KSYIPCManager.class, "isConnected", false);
        setStatic(TokenManager.class, "instance", null);
        // The old Volley queue is stopped before its field is cleared, so the previous test's
        // dispatcher threads do not keep running.
        RequestQueue queue = (RequestQueue) getStatic(VolleyRequestQueue.class, "sRequestQueue");
        if (queue != null) {
            queue.stop();
        }
        setStatic(VolleyRequestQueue.class, "sRequestQueue", null);
        // The live manager gets a new instance from its declared no-arg constructor rather than
        // null, and setAccessible lets the test call that constructor whatever its access.
        Constructor<KSYLiveManager> manager = KSYLiveManager.class.getDeclaredConstructor();
        manager.setAccessible(true);
        setStatic(KSYLiveManager.class, "sInstance", manager.newInstance());
        StatisticUtil.mContext = null;
        StatisticUtil.resetHeaderString();
        KSYPluginManager.uninstallPackage();
        // Robolectric creates the service and runs its onCreate. The shadow then answers a
        // bindService for the plug-in's package and class with this service's binder.
        plugin = Robolectric.setupService(IPCService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(KSYPluginConfig.PACKAGE_NAME, KSYPluginConfig.CLASS_NAME), plugin.onBind(null));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Initializes the shared manager with the test application and a config for the given business
     * id, then returns that same singleton.
     */
    KSYLiveManager init(int businessId) {
        KSYLiveConfig config = new KSYLiveConfig.KSYLiveConfigBuilder(businessId).setWxPayAK("wx-ak").build();
        KSYLiveManager.getInstance().init(app, config);
        return KSYLiveManager.getInstance();
    }

    /** Downloads the plug-in from the server and installs it, as the SDK's download page does; waits for the bind. */
    void installPlugin() throws Exception {
        final Activity host = Robolectric.setupActivity(Activity.class);
        PluginDownLoadManager.getInstance(app).download(KSYPluginConfig.DOWNLOAD_URL,
                KSYPluginConfig.DOWNLOAD_SAVE_APK_PATH, KSYPluginConfig.DOWNLOAD_SAVE_APK_NAME,
                new com.coolerfall.download.DownloadCallback() {
                    @Override
                    public void onSuccess(int id, String path) {
                        // Both listener callbacks are empty, because the outcome is observed
                        // through the IPC state polled below.
                        KSYPluginManager.installPlugin(host, path, new PluginInstallListener() {
                            @Override
                            public void onInstallResult(int result, String info) {
                            }

                            @Override
                            public void onInstallPre(String info) {
                            }
                        });
                    }
                });
        // The install counts as done once the SDK reports an IPC connection and the bound service
        // has set isVisitor to something other than -1.
        waitFor(() -> KSYPluginManager.isIPCConnected() && plugin.isVisitor != -1);
    }

    /**
     * Polls every 10 ms for up to 5000 ms, idling the main looper first so posted callbacks run on
     * this thread. Past the deadline, fail throws an AssertionError, and exceptions thrown by the
     * condition propagate.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    /**
     * A wrong field name throws NoSuchFieldException and fails the setup; the null receiver reads
     * the static value.
     */
    private static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
