package com.gartelin.yitu.event;

/** Posted to close the other screens of a flow; the screen that posts it stays. */
public class ActivityFinishEvent {
    private final Object activity;

    public ActivityFinishEvent(Object activity) {
        this.activity = activity;
    }

    public Object getActivity() {
        return activity;
    }
}
