package com.gartelin.yitu.event;

/** A channel was followed (checked) or unfollowed on the followed-channels screen. */
public class FollowChannelEvent {
    private final Object sender;
    private final boolean checked;
    private final String typeId;

    public FollowChannelEvent(Object sender, boolean checked, String typeId) {
        this.sender = sender;
        this.checked = checked;
        this.typeId = typeId;
    }
}
