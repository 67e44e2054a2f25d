package com.dalvenor.news;

import android.os.Looper;

import com.dalvenor.news.net.NewsRequest;

import org.junit.After;
import org.junit.Before;

import java.util.concurrent.Callable;

import stubserver.news.NewsServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs each test against its own news server on a free loopback port. */
public abstract class NewsTest {
    protected NewsServer server;

    @Before
    public void startServer() throws Exception {
        server = NewsServer.start(0);
        System.setProperty(NewsRequest.SERVER_PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
        }
        fail("condition not reached in 10 s");
    }
}
