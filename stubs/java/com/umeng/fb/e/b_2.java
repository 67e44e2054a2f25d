// Stand-in for the Umeng feedback SDK (not on Maven Central), under the short name the callers use for its
// Reply: one message of the feedback conversation.
package com.umeng.fb.e;

import com.umeng.fb.model.Reply;

public class b_2 extends Reply {

    public static final String TYPE_USER = "user_reply";

    public b_2(String content, String type, long createdAt, boolean sent) {
        super(content, type, createdAt, sent);
    }
}
