// Stand-in for the Umeng feedback SDK (not on Maven Central): the user's feedback conversation and contact
// details, kept in the app's preferences (file "umeng_fb") as there is no feedback service to send them to.
package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FeedbackAgent {

    private static final String PREFS = "umeng_fb";

    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public Conversation getDefaultConversation() {
        return new Conversation(context);
    }

    public UserInfo getUserInfo() {
        UserInfo info = new UserInfo();
        info.setContact(readContact());
        return info;
    }

    public void setUserInfo(UserInfo info) {
        Map<String, String> contact = info.getContact();
        JSONObject json = new JSONObject();
        try {
            if (contact != null) {
                for (Map.Entry<String, String> entry : contact.entrySet()) {
                    json.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        prefs().edit().putString("contact", json.toString()).apply();
    }

    private Map<String, String> readContact() {
        Map<String, String> contact = new HashMap<String, String>();
        try {
            JSONObject json = new JSONObject(prefs().getString("contact", "{}"));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                contact.put(key, json.getString(key));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return contact;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
