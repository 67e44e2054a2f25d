/*
 * Builds launch intents for the generated UserFeedBackReply_ from a Context.
 */
package com.dalvenor.news.activity;

import android.content.Context;

/**
 * Intent builder of UserFeedBackReply.
 */
public class UserFeedBackReplyIntentBuilder extends ActivityBuilder<UserFeedBackReplyIntentBuilder> {

    public UserFeedBackReplyIntentBuilder(Context context) {
        super(context, UserFeedBackReply_.class);
    }
}
