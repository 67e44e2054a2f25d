/*
 * Cleans up after a channel has been animated from one grid to the other. The floating copy and
 * its overlay leave the window. The copy in the target grid is shown, the pending cell in the
 * source grid is removed, and the busy flag is cleared.
 */
package com.dalvenor.news.activity;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.GridView;

/**
 * When a moving channel has landed: the overlay goes, the new cell shows and the old one is taken out.
 */
class ChannelAnimationListener implements Animation.AnimationListener {
    private final ChannelActivity activity;
    private final ViewGroup overlay;
    private final View moving;
    private final GridView clicked;

    ChannelAnimationListener(ChannelActivity activity, ViewGroup overlay, View moving, GridView clicked) {
        this.activity = activity;
        this.overlay = overlay;
        this.moving = moving;
        this.clicked = clicked;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        overlay.removeView(moving);
        ((ViewGroup) activity.getWindow().getDecorView()).removeView(overlay);
        // A click in myGridView means the channel left the selected grid, so it now shows in the
        // other grid and is removed from the selected one; the else branch is the reverse move.
        if (clicked == activity.myGridView) {
            activity.otherAdapter.setVisible(true);
            activity.selectedAdapter.remove();
        } else {
            activity.selectedAdapter.setVisible(true);
            activity.otherAdapter.remove();
        }
        // The flag is reset only after both adapters agree, so it ends the move.
        activity.isAnimating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
