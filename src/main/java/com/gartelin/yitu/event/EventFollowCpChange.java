package com.gartelin.yitu.event;

/** A CP was followed (add) or unfollowed; from is who changed it. */
public class EventFollowCpChange {
    private final Object from;
    private final boolean isAdd;
    private final String cpId;

    public EventFollowCpChange(Object from, boolean isAdd, String cpId) {
        this.from = from;
        this.isAdd = isAdd;
        this.cpId = cpId;
    }

    public Object getFrom() {
        return from;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public String getCpId() {
        return cpId;
    }
}
