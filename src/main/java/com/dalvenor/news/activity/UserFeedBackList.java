/*
 * Lists the feedback conversation's replies as plain text rows and offers a way to write a new
 * one. showReplies reads the default conversation, labels each reply by its sender and time, and
 * binds an empty view. writeFeedback replaces this screen with the reply screen.
 */
package com.dalvenor.news.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvenor.news.util.ActivityTransition;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The user's feedback conversation, opened from the side menu: the messages so far, oldest first, and an entry
 * to write one (UserFeedBackReply_, which comes back here when it closes).
 */
public class UserFeedBackList extends Activity {
    ListView replyList;
    TextView emptyView;

    public static FeedbackAgent getFeedbackAgent(Context context) {
        return new FeedbackAgent(context);
    }

    public static Conversation getConversation(Context context) {
        return getFeedbackAgent(context).getDefaultConversation();
    }

    void showReplies() {
        getActionBar().setDisplayHomeAsUpEnabled(true);
        List<Reply> replies = getConversation(this).getReplyList();
        // The fixed locale gives the same digits and layout on every device.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String[] rows = new String[replies.size()];
        for (int i = 0; i < rows.length; i++) {
            Reply reply = replies.get(i);
            // A reply typed dev_reply gets the reply label and any other gets the user's; each row
            // is label, space, time to the minute, newline, then the text.
            rows[i] = ("dev_reply".equals(reply.type) ? "回复 " : "我 ") + format.format(new Date(reply.createdAt))
                    + "\n" + reply.content;
        }
        replyList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        // The empty view shows when the conversation has no replies.
        replyList.setEmptyView(emptyView);
    }

    void writeFeedback() {
        startActivity(UserFeedBackReply_.builder(this).get().putExtra("backList", true));
        // This list finishes as the writer opens, and the writer's intent carries the backList
        // flag.
        finish();
        ActivityTransition.open(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            ActivityTransition.close(this);
        }
        // Home also falls through to the default handling after finishing.
        return super.onOptionsItemSelected(item);
    }
}
