/*
 * Immutable event telling listeners that a followed tag was added or removed, and which screen
 * sent it.
 */
package com.gartelin.yitu.event;

import com.gartelin.yitu.bean.TagBean;

/** A followed item was added or removed by the source screen. */
public class CpChangedEvent {
    private final Object source;
    private final boolean follow;
    private final TagBean tagBean;

    public CpChangedEvent(Object source, boolean follow, TagBean tagBean) {
        this.source = source;
        this.follow = follow;
        this.tagBean = tagBean;
    }

    public Object getSource() {
        return source;
    }

    public boolean isFollow() {
        return follow;
    }

    public TagBean getTagBean() {
        return tagBean;
    }

    /**
     * getSender and isFollowed return the same values as getSource and isFollow, for listeners
     * that use either name.
     */
    public Object getSender() {
        return getSource();
    }

    public boolean isFollowed() {
        return isFollow();
    }
}
