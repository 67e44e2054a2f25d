package com.dalvenor.news.view.channel;

import android.content.Context;

import java.util.ArrayList;

/**
 * Cells of the channels the user does not show.
 */
public class OtherChannelAdapter extends ChannelAdapter {

    public OtherChannelAdapter(Context context, ArrayList<ChannelItem> channels) {
        super(context, channels);
    }
}
