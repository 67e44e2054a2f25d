package com.gartelin.yitu.event;

/** A channel or tag was followed or unfollowed; source tells where (2 channels, 3 followed tags, 4 tag search). */
public class ChannelFollowEvent {
    private final String id;
    private final int source;

    public ChannelFollowEvent(String id, int source) {
        this.id = id;
        this.source = source;
    }

    public String getId() {
        return id;
    }
}
