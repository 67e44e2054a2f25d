// Stand-in for the Umeng feedback SDK (not on Maven Central): one message of the feedback conversation.
package com.umeng.fb.model;

public class Reply {

    public static final String TYPE_USER_REPLY = "user_reply";

    public final String content;
    /** "user_reply", or "dev_reply" for an answer from the developer. */
    public final String type;
    public final long createdAt;
    /** For a user reply: whether a sync has sent it. */
    public boolean sent;

    public Reply(String content, String type, long createdAt, boolean sent) {
        this.content = content;
        this.type = type;
        this.createdAt = createdAt;
        this.sent = sent;
    }
}
