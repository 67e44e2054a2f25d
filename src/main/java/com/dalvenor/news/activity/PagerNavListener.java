package com.dalvenor.news.activity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * On the first page a swipe anywhere opens the side menu; on the others only a swipe from the left edge, so that
 * swipes change the page.
 */
class PagerNavListener implements NavListener {
    private final BaseActivity activity;

    PagerNavListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.getSlidingMenu().setTouchModeAbove(position == 0 ? SlidingMenu.TOUCHMODE_FULLSCREEN : SlidingMenu.TOUCHMODE_MARGIN);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
