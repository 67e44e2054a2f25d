package com.gartelin.yitu;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.picture.PictureServer;

/** Test helpers: the replacement picture server on a loopback port, granted permissions, waiting for replies. */
public class YituTestSupport {
    /** Starts the replacement server and points the app and its ad SDK at it. */
    public static PictureServer startServer() throws Exception {
        PictureServer server = PictureServer.start(0);
        System.setProperty("yitu.server", server.url());
        System.setProperty("gartelin.ad.url", server.url());
        return server;
    }

    public static void grantStartPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Taps a view as a user would: a moment after the last tap (the screens ignore taps 300 ms apart). */
    public static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass on the main looper's clock, running what falls due. */
    public static void pass(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** Runs what is due on the main looper (the clock stands) until the condition holds, for up to 5 s of real time. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 5 s");
            }
            Thread.sleep(20);
        }
    }

    /** The clock starts again with each test, but the screens' tap guard (ClickUtil) remembers the last test's taps. */
    public static void forgetTaps() throws Exception {
        java.lang.reflect.Field last = com.gartelin.yitu.util.ClickUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }
}
