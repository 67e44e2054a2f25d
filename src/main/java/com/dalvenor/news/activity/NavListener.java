package com.dalvenor.news.activity;

import android.support.v4.view.ViewPager;

/**
 * Follows the main screen's pages (the side menu's swipe area depends on the page).
 */
public interface NavListener extends ViewPager.OnPageChangeListener {
}
