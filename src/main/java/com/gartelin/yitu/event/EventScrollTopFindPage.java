/*
 * Event class with no fields; its type alone carries the message.
 */
package com.gartelin.yitu.event;

/**
 * des: 用于外部通知首页滚动到顶部     *
 */
public class EventScrollTopFindPage {

    public EventScrollTopFindPage() {

    }
}
