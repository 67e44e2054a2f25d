package com.dalvenor.news;

import android.app.Application;

/**
 * The news application.
 */
public class App extends Application {
    /** Bytes the app had received when the splash started (TrafficStats), for the start-up report. */
    public static long rxBytesOnStart;
}
