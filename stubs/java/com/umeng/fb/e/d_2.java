// Stand-in for the Umeng feedback SDK (not on Maven Central), under the short name one screen uses for its
// UserInfo: e() getContact, a(Map) setContact, a() the contact as JSON for an upload.
package com.umeng.fb.e;

import com.umeng.fb.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class d_2 extends UserInfo {

    /** getContact. */
    public Map<String, String> e() {
        return getContact();
    }

    /** setContact. */
    public void a(Map<String, String> contact) {
        setContact(contact);
    }

    /** The contact details as {"contact": {key: value}}. */
    public JSONObject a() {
        try {
            return new JSONObject().put("contact", getContact() == null ? new JSONObject() : new JSONObject(getContact()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
