package com.gartelin.yitu;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The picture app's Application (older code calls it App): holds the live activities, the app-wide handler and the
 * start-up values that screens and requests read.
 */
public class GarteLinYiTuApp extends Application {
    private static Context appContext;

    /** "0" when the app was started from its launcher (set by the splash). */
    public static String launchType = "";
    public static String versionName = "";
    public static String appVersion = "";
    public static String appId = "";
    public static String channel = "";
    public static String clientId = "";
    public static String eid = "0";
    public static String deviceInfo = "";
    public static String systemInfo = "";
    public static long lastOpenTime;
    /** Time the app came to the foreground; below zero while it is in the background. */
    public static long startTime = -1;
    /**
     * Main-thread handler. Screens send it message 1 (obj = the activity) two seconds after they pause and remove it
     * when one resumes, so message 1 arriving means the app went to the background.
     */
    public static Handler appHandler;
    /** A background thread's handler, for work off the main thread. */
    public static Handler workHandler;
    /** Product line sent with the older requests: 1 wallpapers. */
    public static String PID = "1";
    /** Device id sent with the action statistics. */
    public static String DID = "";
    /** Size of the images that the older lists ask for: the screen's. */
    public static int sImageWidth, sImageHeight;

    private Tracker tracker;

    private final ArrayList<Activity> activities = new ArrayList<>();
    private final ArrayList<Activity> detailActivities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        appHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    startTime = -1;
                }
            }
        };
        HandlerThread work = new HandlerThread("work");
        work.start();
        workHandler = new Handler(work.getLooper());
        DID = String.valueOf(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        sImageWidth = getResources().getDisplayMetrics().widthPixels;
        sImageHeight = getResources().getDisplayMetrics().heightPixels;
        applyLanguage();
    }

    /** The app's Google Analytics tracker. */
    public synchronized Tracker getDefaultTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker("UA-yitu");
        }
        return tracker;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public ArrayList<Activity> getActivities() {
        return activities;
    }

    /** The open detail pagers (tag and CP pages), oldest first. */
    public ArrayList<Activity> getDetailActivities() {
        return detailActivities;
    }

    public static boolean isChineseLanguage() {
        return "zh".equals(appContext.getResources().getConfiguration().locale.getLanguage());
    }

    /** Stores the chosen language ("" = follow the system) and applies it. */
    public void setLanguage(String language, String country) {
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean("follow_sys", TextUtils.isEmpty(language))
                .putString("language", language).putString("lan_country", country).apply();
        applyLanguage();
    }

    private void applyLanguage() {
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Locale locale = prefs.getBoolean("follow_sys", true) ? Locale.getDefault()
                : new Locale(prefs.getString("language", "zh"), prefs.getString("lan_country", "CN"));
        Configuration config = getResources().getConfiguration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }
}
