/*
 * Response holder for the unread message count on the message page.
 */
package com.gartelin.yitu.bean;

/**
 * 消息的响应实体类
 *
 */
public class NewMessageBean {
    public int new_message; //显示消息页面的未读消息数
}
