package com.dalvenor.news.activity;

import android.view.View;
import android.widget.ImageView;

import com.dalvenor.news.view.channel.ChannelItem;

/**
 * Flies a tapped channel to its new (still hidden) cell at the end of the other channels' grid, and marks it to be taken out of the
 * grid it left.
 */
class MoveToOtherRunnable implements Runnable {
    private final ChannelActivity activity;
    private final ImageView moveView;
    private final int[] startLocation;
    private final ChannelItem channel;
    private final int position;

    MoveToOtherRunnable(ChannelActivity activity, ImageView moveView, int[] startLocation, ChannelItem channel, int position) {
        this.activity = activity;
        this.moveView = moveView;
        this.startLocation = startLocation;
        this.channel = channel;
        this.position = position;
    }

    @Override
    public void run() {
        int[] endLocation = new int[2];
        View last = activity.otherGridView.getChildAt(activity.otherGridView.getChildCount() - 1);
        if (last != null) last.getLocationInWindow(endLocation);
        activity.isAnimating = true;
        activity.selectedAdapter.setRemove(position);
        activity.animateMove(moveView, startLocation, endLocation, channel, activity.myGridView);
    }
}
