package com.gartelin.yitu.event;

import com.gartelin.yitu.bean.MainImageBean;

/** A comment was posted on an image; carries the image with its new count. */
public class CommentPostedEvent {
    private final Object sender;
    private final MainImageBean bean;

    public CommentPostedEvent(Object sender, MainImageBean bean) {
        this.sender = sender;
        this.bean = bean;
    }

    public Object getSender() {
        return sender;
    }

    public MainImageBean getBean() {
        return bean;
    }
}
