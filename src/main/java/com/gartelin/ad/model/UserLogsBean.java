/*
 * Holds one StringBuilder, data, which stays null until a caller assigns it.
 */
package com.gartelin.ad.model;

public class UserLogsBean {
    public StringBuilder data;//类型，媒体id，渠道id，重定向,
}
