/*
 * Login response carrying a user id and a session id through getters and setters.
 */
package com.gartelin.yitu.bean;

public class ResponseBeanLoginSuccess {
    private String UserId;
    private String SessionId;

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getSessionId() {
        return SessionId;
    }

    public void setSessionId(String sessionId) {
        SessionId = sessionId;
    }
}
