// Stand-in for the Umeng feedback SDK (not on Maven Central), under the short name the callers use for its
// Reply: one message of the feedback conversation.
package com.umeng.fb.e;

public class b_2 {

    public static final String TYPE_USER = "user_reply";

    public final String content;
    /** TYPE_USER, or "dev_reply" for an answer from the developer. */
    public final String type;
    public final long createdAt;
    /** For a user reply: whether a sync has sent it. */
    public boolean sent;

    public b_2(String content, String type, long createdAt, boolean sent) {
        this.content = content;
        this.type = type;
        this.createdAt = createdAt;
        this.sent = sent;
    }
}
