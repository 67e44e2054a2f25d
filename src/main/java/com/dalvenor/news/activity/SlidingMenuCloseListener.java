package com.dalvenor.news.activity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * The side menu closed: the menu icon shows it.
 */
class SlidingMenuCloseListener implements SlidingMenu.OnCloseListener {
    private final BaseActivity activity;

    SlidingMenuCloseListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClose() {
        if (activity.menuIconView != null) activity.menuIconView.setSelected(false);
    }
}
