package com.gartelin.yitu;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.view.MotionEvent;
import android.view.View;

import com.gartelin.yitu.util.ClickUtil;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.picture.LiveStub;
import stubserver.picture.PictureServer;

/** Test helpers: the replacement picture server on a loopback port, granted permissions, waiting for replies. */
public class YituTestSupport {
    /** Starts the replacement server and points the app and its ad and live SDKs at it. */
    public static PictureServer startServer() throws Exception {
        PictureServer server = PictureServer.start(0);
        System.setProperty("yitu.server", server.url());
        System.setProperty("gartelin.ad.url", server.url());
        LiveStub.pointSdkAt(server.url());
        return server;
    }

    public static void grantStartPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Taps a view as a user would: a moment after the last tap (the screens ignore taps 300 ms apart; ClickUtil keeps
     * the last tap's time in a static field, which outlives a test while Robolectric's clock restarts with each).
     */
    public static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        try {
            Field last = ClickUtil.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, Math.min(last.getLong(null), SystemClock.uptimeMillis() - 1000));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the screen where the view shows, as a finger would: the touch goes through the window to whatever is on
     * top there, so a view that is covered, off screen or without size does not get it.
     */
    public static void touch(View view) throws Exception {
        touch(view, 0.5f);
    }

    /** Taps the screen as {@link #touch(View)} does, at the given fraction of the view's width from its left. */
    public static void touch(View view, float across) throws Exception {
        forgetTaps();
        pass(Duration.ofSeconds(1));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() * across, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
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

    /** Signs a user of the server's seed in, kept where UserManager reads the signed-in user. */
    public static void login(String userId, String sessionId, String nickname) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("user_info",
                "{\"userid\":\"" + userId + "\",\"sessionId\":\"" + sessionId + "\",\"nickName\":\"" + nickname + "\"}").commit();
    }

    /** The row of a list at an adapter position, scrolled into view. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of a view in the row of a list at an adapter position. */
    public static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** The clock starts again with each test, but the screens' tap guard (ClickUtil) remembers the last test's taps. */
    public static void forgetTaps() throws Exception {
        java.lang.reflect.Field last = com.gartelin.yitu.util.ClickUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }
}
