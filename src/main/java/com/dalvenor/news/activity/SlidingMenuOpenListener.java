package com.dalvenor.news.activity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * The side menu opened: the menu icon shows it, and the user shown in the menu is read again.
 */
class SlidingMenuOpenListener implements SlidingMenu.OnOpenListener {
    private final BaseActivity activity;

    SlidingMenuOpenListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOpen() {
        if (activity.menuIconView != null) activity.menuIconView.setSelected(true);
        if (activity.userFragment != null && activity.userFragment.isAdded()) activity.userFragment.loadUserInfo();
    }
}
