package com.gartelin.statistics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's statistics SDK (a tracking service that can't be had here): events are kept in memory
 * until upload(), which drops them. One agent serves the getInstance/get/with callers, one event builder the
 * setAction/onEvent/track/setEvent callers.
 */
public class StatisticsAgent {
    private static final StatisticsAgent INSTANCE = new StatisticsAgent();
    private final List<Event> pending = new ArrayList<>();
    private String referrer;
    private double latitude, longitude;

    public static StatisticsAgent getInstance(Context context) {
        return INSTANCE;
    }

    public static StatisticsAgent get(Context context) {
        return INSTANCE;
    }

    public static StatisticsAgent with(Context context) {
        return INSTANCE;
    }

    public Event setAction(int action, String value, String extra) {
        return new Event(action, value, extra);
    }

    public Event onEvent(int action, String value, String extra) {
        return new Event(action, value, extra);
    }

    public Event setEvent(int action, String value, String extra) {
        return new Event(action, value, extra);
    }

    public Event event(int action, String value, String extra) {
        return new Event(action, value, extra);
    }

    public Event track(int action, String value, String extra) {
        return new Event(action, value, extra);
    }

    public void track(String appId, String channel, String key, String value) {
        new Event(0, key, value).send();
    }

    public Event trackPage(String page) {
        return new Event(0, page, null);
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public void setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public synchronized void upload() {
        pending.clear();
    }

    public class Event {
        final int action;
        final String value, extra;
        String from;
        String[] imageInfo;
        long duration;

        Event(int action, String value, String extra) {
            this.action = action;
            this.value = value;
            this.extra = extra;
        }

        public Event setFrom(String from, String fromExtra) {
            this.from = from;
            return this;
        }

        public Event setImageInfo(String imageId, String a, String b, String c, String id, String traceId) {
            imageInfo = new String[]{imageId, a, b, c, id, traceId};
            return this;
        }

        public Event setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public void send() {
            synchronized (StatisticsAgent.this) {
                pending.add(this);
            }
        }

        public void commit() {
            send();
        }
    }
}
