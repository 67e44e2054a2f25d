/*
 * Wraps one public mutable StringBuilder, which stays null until a caller assigns it.
 */
package com.gartelin.sdk.model;

public class UserLogsBean {
    public StringBuilder data;
}
