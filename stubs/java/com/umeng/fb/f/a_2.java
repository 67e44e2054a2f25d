// Stand-in for the Umeng feedback SDK (not on Maven Central), under the short name one screen uses for the
// client that uploads the user's contact details. There is no feedback service: a(json) keeps the last
// upload in the preferences file "umeng_fb" (key "uploaded_user_info").
package com.umeng.fb.f;

import android.content.Context;

import org.json.JSONObject;

public class a_2 {

    private final Context context;

    public a_2(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Uploads the user info. */
    public void a(JSONObject userInfo) {
        context.getSharedPreferences("umeng_fb", Context.MODE_PRIVATE).edit()
                .putString("uploaded_user_info", userInfo.toString()).apply();
    }
}
