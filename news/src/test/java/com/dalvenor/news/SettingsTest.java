/*
 * Robolectric tests of the side menu's settings, about and feedback screens. Each starts from a
 * MainActivity_ and is checked against the stub server, preferences and toasts. The logout and
 * feedback tests start from ProfileTest.loggedInMenu, so a seeded user is logged in, while the
 * switch test starts as a guest. Results between activities are handed back by hand with
 * receiveResult, and pushes are sent as broadcasts built by PushTest.message.
 */
package com.dalvenor.news;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvenor.news.activity.AboutActivity_;
import com.dalvenor.news.activity.MainActivity_;
import com.dalvenor.news.activity.SettingActivity_;
import com.dalvenor.news.activity.UserFeedBackList_;
import com.dalvenor.news.activity.UserFeedBackReply_;
import com.dalvenor.news.broadcast.PushTest;
import com.dalvenor.news.data.config.AppConfig;
import com.dalvenor.news.fragment.NewsListFragment;
import com.dalvenor.news.fragment.NewsListTest;
import com.dalvenor.news.model.NewsObject;
import com.dalvenor.news.service.UploadService;
import com.dalvenor.news.util.DeviceUtil;
import com.dalvenor.news.util.PreferenceUtil;
import com.umeng.fb.FeedbackAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.dalvenor.news.AccountTest.error;
import static com.dalvenor.news.AccountTest.next;
import static com.dalvenor.news.AccountTest.open;
import static com.dalvenor.news.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings with logout, the about screen, and feedback, from the side menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends NewsTest {

    @Test
    public void settingsOpenAboutAndLogOutToTheGuest() throws Exception {
        // A logged-in start, so the settings screen offers logout.
        MainActivity_ menu = ProfileTest.loggedInMenu();
        SettingActivity_ settings = open(menu, R.id.user_setting_layout, SettingActivity_.class);

        AboutActivity_ about = open(settings, R.id.setting_about, AboutActivity_.class);
        // The about screen shows the version string.
        assertEquals("v1.0", ((TextView) about.findViewById(R.id.versionText)).getText().toString());
        // Nine taps on the toggle leave debug mode at 0, and the tenth sets it to 1 with a toast.
        // So the switch takes exactly ten taps from a fresh start.
        for (int i = 0; i < 9; i++) about.findViewById(R.id.toggleButton).performClick();
        assertEquals(0, PreferenceUtil.getInstance(about).getInt(AppConfig.DEBUG_MODE_KEY, 0));
        about.findViewById(R.id.toggleButton).performClick();
        assertEquals(1, PreferenceUtil.getInstance(about).getInt(AppConfig.DEBUG_MODE_KEY, 0));
        assertEquals("开启", ShadowToast.getTextOfLatestToast());
        // A short tap on the back button ends in an up-to-date toast, which appears only after a
        // wait. A long tap then shows the channel name and id in a toast.
        about.findViewById(R.id.back_button).performClick();
        waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        about.findViewById(R.id.back_button).performLongClick();
        assertEquals("channel：official\nchannel_id：102", ShadowToast.getTextOfLatestToast());

        // Logout is visible while a user is logged in. Tapping it finishes settings with result
        // code 1.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_logout).getVisibility());
        settings.findViewById(R.id.setting_logout).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(1, shadowOf(settings).getResultCode());
        // Handing that result back to the menu makes it show the guest prompt instead of the
        // nickname.
        shadowOf(menu).receiveResult(settings.getIntent(), 1, null);
        waitFor(() -> "点击登录".contentEquals(((TextView) menu.findViewById(R.id.user_nickname)).getText()));
        // After logout the device no longer counts as logged in.
        assertFalse(DeviceUtil.isLoggedIn(menu));
    }

    @Test
    public void switchesTurnOffPushesAndTheFocusNews() throws Exception {
        // Started without a seeded user.
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // the recommend list, with its focus news, has loaded (and is kept) before the switch
        NewsListFragment shown = NewsListTest.tab(main, 0);
        // More than three news items in tab 0 means the list has loaded before the switches are
        // changed.
        waitFor(() -> NewsListTest.news(shown) > 3);
        SettingActivity_ settings = open(main, R.id.user_setting_layout, SettingActivity_.class);
        CompoundButton push = (CompoundButton) settings.findViewById(R.id.setting_push);
        CompoundButton focus = (CompoundButton) settings.findViewById(R.id.setting_focus_news);
        // Both switches start out on, and one tap turns each off.
        assertTrue(push.isChecked() && focus.isChecked());
        push.performClick();
        focus.performClick();

        Application app = RuntimeEnvironment.getApplication();
        // Two pushes are sent after push has been turned off. Only p2 may show up in the server's
        // push reports, as the asserts below check.
        app.sendBroadcast(PushTest.message("p1", "0"));
        app.sendBroadcast(PushTest.message("p2", "1"));
        waitFor(() -> server.store.reports.get("push") != null);
        assertEquals(1, server.store.reports.get("push").size());
        assertEquals("p2", server.store.reports.get("push").get(0).get("push_id"));

        // A fresh main screen reloads the recommend tab. None of its rows may be the NewsObject
        // with id 1001 once the focus switch is off.
        NewsListFragment recommend = NewsListTest.tab(Robolectric.buildActivity(MainActivity_.class).setup().get(), 0);
        waitFor(() -> NewsListTest.news(recommend) > 3);
        ListView rows = (ListView) recommend.getView().findViewById(R.id.rec_news_content);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            assertFalse(item instanceof NewsObject && "1001".equals(((NewsObject) item).getId()));
        }
    }

    @Test
    public void feedbackIsWrittenWithTheContactAndListed() throws Exception {
        // A logged-in start, so the feedback form comes prefilled with the user's mobile.
        MainActivity_ main = ProfileTest.loggedInMenu();
        UserFeedBackList_ list = open(main, R.id.user_feedback_layout, UserFeedBackList_.class);
        assertEquals(0, ((ListView) list.findViewById(R.id.feedback_list)).getAdapter().getCount());
        // Tapping write finishes the list, and next picks up the reply screen it started.
        list.findViewById(R.id.feedback_write).performClick();
        assertTrue(list.isFinishing());
        UserFeedBackReply_ reply = next(list, UserFeedBackReply_.class);
        assertEquals("13800000001", ((TextView) reply.findViewById(R.id.feedback_contact)).getText().toString());
        // Menu item 1 sends; with no content it sets an error on the content field instead.
        shadowOf(reply).clickMenuItem(1);
        assertEquals("您还没有输入反馈内容哦~", error(reply, R.id.feedback_content));
        type(reply, R.id.feedback_content, "希望增加夜间模式");
        type(reply, R.id.feedback_contact, "reader@example.com");
        // A send with content finishes the reply screen and starts UploadService. The last started
        // service intent is the upload.
        shadowOf(reply).clickMenuItem(1);
        assertTrue(reply.isFinishing());
        List<Intent> started = shadowOf(reply).getAllStartedServices();
        Intent upload = started.get(started.size() - 1);
        assertEquals(UploadService.class.getName(), upload.getComponent().getClassName());
        // Robolectric only records started services, so the service is created and run here with
        // that intent.
        Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
        waitFor(() -> server.store.reports.get("feedback/upload") != null);
        // The server receives the replies as a JSON array holding the one text that was sent.
        assertEquals("[\"希望增加夜间模式\"]", server.store.reports.get("feedback/upload").get(0).get("replies"));
        // The result intent carries the content back, and the typed contact is stored in the
        // feedback agent's user info under the key plain.
        Intent result = shadowOf(reply).getResultIntent();
        assertEquals("希望增加夜间模式", result.getStringExtra("content"));
        assertEquals("reader@example.com",
                new FeedbackAgent(RuntimeEnvironment.getApplication()).getUserInfo().getContact().get("plain"));

        // The list started after sending holds one row, ending with a newline and the sent text.
        ListView replies = (ListView) next(reply, UserFeedBackList_.class).findViewById(R.id.feedback_list);
        assertEquals(1, replies.getAdapter().getCount());
        assertTrue(replies.getAdapter().getItem(0).toString().endsWith("\n希望增加夜间模式"));
    }
}
