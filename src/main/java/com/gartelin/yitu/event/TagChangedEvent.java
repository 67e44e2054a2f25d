package com.gartelin.yitu.event;

/** A CP or tag was followed or unfollowed by the source screen. */
public class TagChangedEvent {
    private final Object source;
    private final boolean followed;
    private final String id;

    public TagChangedEvent(Object source, boolean followed, String id) {
        this.source = source;
        this.followed = followed;
        this.id = id;
    }

    public Object getSource() {
        return source;
    }

    public boolean isFollowed() {
        return followed;
    }

    public String getId() {
        return id;
    }
}
