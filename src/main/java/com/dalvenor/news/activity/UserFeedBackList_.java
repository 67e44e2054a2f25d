/*
 * Creates the feedback list screen. It sets the layout, binds the list and the empty view, wires
 * the write button to writeFeedback, and then shows the replies. Three static factories each
 * return a new intent builder.
 */
package com.dalvenor.news.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvenor.news.R;

/**
 * Binds the feedback list's views and click, and the intent factories (AndroidAnnotations style).
 */
public final class UserFeedBackList_ extends UserFeedBackList {

    public static UserFeedBackListIntentBuilder intent(Context context) {
        return new UserFeedBackListIntentBuilder(context);
    }

    public static UserFeedBackListIntentBuilder intent(Fragment fragment) {
        return new UserFeedBackListIntentBuilder(fragment);
    }

    /**
     * Behaves the same as intent(Context) and returns a new builder.
     */
    public static UserFeedBackListIntentBuilder forContext(Context context) {
        return new UserFeedBackListIntentBuilder(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_list);
        replyList = (ListView) findViewById(R.id.feedback_list);
        emptyView = (TextView) findViewById(R.id.feedback_empty);
        findViewById(R.id.feedback_write).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                writeFeedback();
            }
        });
        // Runs last because showReplies needs replyList and emptyView already bound.
        showReplies();
    }
}
