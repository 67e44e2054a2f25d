// Stand-in for the Umeng feedback SDK (not on Maven Central): told when a conversation sync is done:
// onSendUserReply with the user's replies just sent, onReceiveDevReply with the replies that came back from
// the developer (none here).
package com.umeng.fb;

import com.umeng.fb.model.Reply;

import java.util.List;

public interface SyncListener {
    void onSendUserReply(List<Reply> sentReplies);

    void onReceiveDevReply(List<Reply> receivedReplies);
}
