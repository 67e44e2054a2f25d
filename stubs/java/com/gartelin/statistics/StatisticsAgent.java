// Stand-in for the company statistics SDK (com.gartelin.statistics, not on Maven Central). It keeps the
// events that are sent in a queue and logs them (tag "Statistics"); flush()/upload() empties the queue, as
// there is no statistics service to send it to. The screens reach it by several names: getInstance, get and
// with; an event is begun by setAction, setEvent, buildEvent, addEvent, onEvent, event or track(int, ...),
// and sent by send() or commit().
package com.gartelin.statistics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class StatisticsAgent {

    private static final String TAG = "Statistics";
    private static StatisticsAgent instance;

    private final List<String> queue = new ArrayList<String>();
    private String appId;
    private String channelId;
    private String eid;
    private String userId;
    private String referrer;
    private double latitude;
    private double longitude;

    public static synchronized StatisticsAgent getInstance(Context context) {
        if (instance == null) {
            instance = new StatisticsAgent();
        }
        return instance;
    }

    public static StatisticsAgent get(Context context) {
        return getInstance(context);
    }

    public static StatisticsAgent with(Context context) {
        return getInstance(context);
    }

    /** Sets who reports: the app, its channel, the reporting key and the entry id. */
    public void init(String appId, String channelId, String key, String eid) {
        this.appId = appId;
        this.channelId = channelId;
        this.eid = eid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public void setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public StatisticsAgent setEid(String eid) {
        this.eid = eid;
        return this;
    }

    /** Starts a session. */
    public void start() {
        record("start app=" + appId + " channel=" + channelId + " eid=" + eid);
    }

    /** Records the launch parameter key=value of the app and channel. */
    public void track(String appId, String channel, String key, String value) {
        record("launch app=" + appId + " channel=" + channel + " " + key + "=" + value);
    }

    public Event setAction(int action, String value1, String value2) {
        return new Event("action " + action + " " + value1 + " " + value2);
    }

    public Event setEvent(int action, String value1, String value2) {
        return setAction(action, value1, value2);
    }

    public Event buildEvent(int action, String value1, String value2) {
        return setAction(action, value1, value2);
    }

    public Event addEvent(int action, String value1, String value2) {
        return setAction(action, value1, value2);
    }

    public Event onEvent(int action, String value1, String value2) {
        return setAction(action, value1, value2);
    }

    public Event event(int action, String value1, String value2) {
        return setAction(action, value1, value2);
    }

    public Event track(int action, String value1, String value2) {
        return setAction(action, value1, value2);
    }

    /** A page view in the entry eid. */
    public Event trackPage(String eid) {
        return new Event("page " + eid);
    }

    /** Sends the queued events; with no statistics service they are dropped. */
    public synchronized void flush() {
        Log.i(TAG, "upload " + queue.size() + " events");
        queue.clear();
    }

    public void upload() {
        flush();
    }

    synchronized void record(String event) {
        String line = event + " user=" + userId + " referrer=" + referrer + " at=" + latitude + "," + longitude;
        queue.add(line);
        Log.i(TAG, line);
    }

    /** One event being built; send() or commit() queues it. */
    public class Event {
        private final StringBuilder text;

        Event(String text) {
            this.text = new StringBuilder(text);
        }

        /** The image seen: image id, three more ids, its group id and trace id. */
        public Event setImageInfo(String imageId, String id2, String id3, String id4, String groupId, String traceId) {
            text.append(" image=").append(imageId).append(',').append(id2).append(',').append(id3).append(',')
                    .append(id4).append(" group=").append(groupId).append(" trace=").append(traceId);
            return this;
        }

        /** Where the user came from. */
        public Event setSource(String source, String detail) {
            text.append(" from=").append(source).append(',').append(detail);
            return this;
        }

        public Event setFrom(String source, String detail) {
            return setSource(source, detail);
        }

        public Event setDuration(long millis) {
            text.append(" duration=").append(millis);
            return this;
        }

        public void send() {
            record(text.toString());
        }

        public void commit() {
            send();
        }
    }
}
