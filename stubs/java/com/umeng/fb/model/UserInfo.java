// Stand-in for the Umeng feedback SDK (not on Maven Central): the user's contact details (key → value).
package com.umeng.fb.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class UserInfo {

    private Map<String, String> contact;

    public Map<String, String> getContact() {
        return contact;
    }

    public void setContact(Map<String, String> contact) {
        this.contact = contact;
    }

    /** The contact details as {"contact": {key: value}}. */
    public JSONObject toJson() {
        try {
            return new JSONObject().put("contact", getContact() == null ? new JSONObject() : new JSONObject(getContact()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
