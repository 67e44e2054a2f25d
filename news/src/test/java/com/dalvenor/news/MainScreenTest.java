/*
 * Checks the main screen's channel tabs and the side menu. Each test builds the main activity,
 * waits for the tabs or the menu to finish loading, then taps entries and checks which screen each
 * one starts. The menu ignores taps while it reloads the user, so the opened helper taps
 * repeatedly until an intent appears. A user row written to t_user before the screen starts
 * decides whether the menu shows a nickname or the login prompt.
 */
package com.dalvenor.news;

import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.dalvenor.news.activity.CollectListActivity_;
import com.dalvenor.news.activity.DownImageManagerActivity_;
import com.dalvenor.news.activity.LoginActivity_;
import com.dalvenor.news.activity.MainActivity_;
import com.dalvenor.news.activity.SettingActivity_;
import com.dalvenor.news.activity.UserFeedBackList_;
import com.dalvenor.news.activity.UserUpdate_;
import com.dalvenor.news.activity.WebIexploreActivity_;
import com.dalvenor.news.data.db.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends NewsTest {

    @Test
    public void mainScreenHasChannelTabsAndTheTitleOpensTheSideMenu() throws Exception {
        final MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        final ViewPager pager = (ViewPager) main.findViewById(R.id.main_view_pager);
        waitFor(() -> pager.getAdapter() != null);
        // With no edited channel list there are 5 tabs, from 推荐 at 0 to 科技 at 4.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("推荐", pager.getAdapter().getPageTitle(0));
        assertEquals("科技", pager.getAdapter().getPageTitle(4));

        // The title toggles the menu: the first tap opens it and the second closes it.
        main.findViewById(R.id.main_title_click).performClick();
        assertTrue(main.getSlidingMenu().isMenuShowing());
        // Waits for the menu to finish showing the logged-out prompt before the second tap closes
        // it.
        waitFor(() -> "点击登录".contentEquals(((TextView) main.findViewById(R.id.user_nickname)).getText()));
        main.findViewById(R.id.main_title_click).performClick();
        assertFalse(main.getSlidingMenu().isMenuShowing());
    }

    @Test
    public void sideMenuEntriesOpenTheirScreens() throws Exception {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        ShadowActivity shadow = shadowOf(main);
        main.toggle();
        waitFor(() -> "点击登录".contentEquals(((TextView) main.findViewById(R.id.user_nickname)).getText()));
        assertEquals(CollectListActivity_.class.getName(), opened(main, R.id.user_collect_layout).getComponent().getClassName());
        assertEquals(DownImageManagerActivity_.class.getName(), opened(main, R.id.user_download_layout).getComponent().getClassName());
        assertEquals(UserFeedBackList_.class.getName(), opened(main, R.id.user_feedback_layout).getComponent().getClassName());
        // taps are ignored while the menu reloads the user in the background: tap until it opens
        waitFor(() -> {
            Intent login = opened(main, R.id.user_nickname);
            return login != null && LoginActivity_.class.getName().equals(login.getComponent().getClassName());
        });
        Intent settings = opened(main, R.id.user_setting_layout);
        assertEquals(SettingActivity_.class.getName(), settings.getComponent().getClassName());
        // With no stored user, settings opens with hasLogin false.
        assertFalse(settings.getBooleanExtra("hasLogin", true));
        Intent activities = opened(main, R.id.user_activity_layout);
        assertEquals(WebIexploreActivity_.class.getName(), activities.getComponent().getClassName());
        // The new-activity marker in the menu stays hidden in this setup.
        assertEquals(android.view.View.GONE, main.findViewById(R.id.img_activity_new).getVisibility());
    }

    @Test
    public void sideMenuShowsTheStoredUserAndSettingsLogOut() throws Exception {
        ContentValues user = new ContentValues();
        user.put("guid", "u0000000000000000000000000000001");
        user.put("mobile", "13800000001");
        user.put("nickname", "晨读者");
        user.put("province", "浙江");
        user.put("city", "杭州");
        DatabaseHelper.getDatabase(RuntimeEnvironment.getApplication()).insert("t_user", null, user);
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        final TextView nickname = (TextView) main.findViewById(R.id.user_nickname);
        waitFor(() -> "晨读者".contentEquals(nickname.getText()));
        // The location is written city first, then province: 杭州-浙江.
        assertEquals("杭州-浙江", ((TextView) main.findViewById(R.id.user_location_text)).getText().toString());
        assertEquals(UserUpdate_.class.getName(), opened(main, R.id.user_avatar).getComponent().getClassName());

        Intent settings = opened(main, R.id.user_setting_layout);
        assertTrue(settings.getBooleanExtra("hasLogin", false));
        // Settings is never built here. Handing its result code 1 back is enough for the main
        // screen to drop the user and show the prompt.
        shadowOf(main).receiveResult(settings, 1, null);
        waitFor(() -> "点击登录".contentEquals(nickname.getText()));
    }

    /** Taps the entry until it starts a screen (taps are ignored while the menu reloads the user). */
    private static Intent opened(MainActivity_ main, int entry) throws Exception {
        // A one-element array lets the lambda pass out the intent it found. getNextStartedActivity
        // consumes each intent, so every call returns a different one.
        Intent[] started = new Intent[1];
        waitFor(() -> {
            main.findViewById(entry).performClick();
            return (started[0] = shadowOf(main).getNextStartedActivity()) != null;
        });
        return started[0];
    }
}
