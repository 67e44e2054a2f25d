/*
 * A read-only holder of the signed-in user's profile: every field is private with a getter only,
 * and the bound third-party accounts are handed out as a copy.
 */
package com.gartelin.yitu.bean;

import android.support.v4.util.ArrayMap;

import java.util.Map;

/** The signed-in user: ids, profile and the third-party accounts bound to it (platform name → account name). */
public class GartelinUserInfoBean {
    private String userid;
    private String sessionId;
    private String nickName;
    private String avatarUrl;
    /** "0" unknown, "1" male, "2" female. */
    private String gender;
    private String mobile;
    private Map<String, String> thirdAccounts;

    public String getUserid() {
        return userid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getGender() {
        return gender;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * Builds a new ArrayMap on each call, empty when no accounts were set. Callers never get null,
     * and their edits don't reach this bean.
     */
    public ArrayMap<String, String> getThirdAccounts() {
        ArrayMap<String, String> map = new ArrayMap<>();
        if (thirdAccounts != null) {
            map.putAll(thirdAccounts);
        }
        return map;
    }
}
