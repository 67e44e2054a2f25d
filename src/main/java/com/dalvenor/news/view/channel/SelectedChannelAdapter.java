package com.dalvenor.news.view.channel;

import android.content.Context;

import java.util.ArrayList;

/**
 * Cells of the channels the user shows (fixed ones in grey).
 */
public class SelectedChannelAdapter extends ChannelAdapter {

    public SelectedChannelAdapter(Context context, ArrayList<ChannelItem> channels) {
        super(context, channels);
    }
}
