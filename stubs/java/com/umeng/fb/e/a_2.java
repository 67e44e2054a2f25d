// Stand-in for the Umeng feedback SDK (not on Maven Central), under the short name one screen uses for its
// Conversation: a() the reply list, a(String) addUserReply, a(SyncListener) sync.
package com.umeng.fb.e;

import android.content.Context;

import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;

import java.util.List;

public class a_2 extends Conversation {

    public a_2(Context context) {
        super(context);
    }

    /** The replies, oldest first (getReplyList). */
    public List<b_2> a() {
        return replies();
    }

    /** addUserReply. */
    public void a(String content) {
        addUserReply(content);
    }

    /** sync. */
    public void a(SyncListener listener) {
        sync(listener);
    }
}
