// Stand-in for the Umeng feedback SDK (not on Maven Central): told when a conversation sync is done, under
// the short names the callers use: a(sent) the user's replies just sent, b(received) the replies that came
// back from the developer (none here).
package com.umeng.fb;

import com.umeng.fb.e.b_2;

import java.util.List;

public interface SyncListener {
    void a(List<b_2> sentReplies);

    void b(List<b_2> receivedReplies);
}
