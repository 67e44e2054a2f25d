package com.dalvenor.news.activity;

import android.content.Context;

/**
 * Intent builder of the channel screen.
 */
public class ChannelActivityBuilder extends ActivityBuilder<ChannelActivityBuilder> {

    public ChannelActivityBuilder(Context context) {
        super(context, ChannelActivity_.class);
    }
}
