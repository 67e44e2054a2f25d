/*
 * One Robolectric test opens FeedBackActivity from the menu of the home pager and sends a message,
 * which shows up as the only reply row. It then saves a contact number on the contact page, which
 * is stored under "fb_user_phone" in the default shared preferences. A second FeedBackActivity,
 * built without an intent, must show the saved number and still list the sent message.
 */
package com.gartelin.yitu.activity;

import static com.gartelin.yitu.YituTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gartelin.yitu.R;
import com.gartelin.yitu.YituTestSupport;
import com.gartelin.yitu.ui.activity.ActivityDetailPage_Home;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stubserver.picture.PictureServer;

/** Feedback, opened from the home pager's menu: send, refresh replies, the contact page kept in preferences. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {
    private PictureServer server;

    /**
     * The server is started inside the test, so it may still be null here if the test fails before
     * that point.
     */
    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void theMenuOpensFeedbackWhereAMessageIsSentAndTheContactIsKept() throws Exception {
        server = YituTestSupport.startServer();
        YituTestSupport.grantStartPermissions();
        ActivityDetailPage_Home home = Robolectric.buildActivity(ActivityDetailPage_Home.class).setup().get();
        click(home.findViewById(R.id.rl_setting_layout).findViewById(R.id.feedback));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), intent.getComponent().getClassName());

        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, intent).setup().get();
        ((EditText) feedback.findViewById(R.id.fb_et)).setText("图片加载有点慢");
        click(feedback.findViewById(R.id.fb_send_bt));
        ListView replies = feedback.findViewById(R.id.fb_reply_list);
        // The sent message appears in the list and the input is cleared at once, with no wait.
        assertEquals(1, replies.getAdapter().getCount());
        assertEquals("图片加载有点慢", ((TextView) replies.getAdapter().getView(0, null, replies)).getText().toString());
        assertEquals("", ((EditText) feedback.findViewById(R.id.fb_et)).getText().toString());

        click(feedback.findViewById(R.id.feedback_seting_info));
        YituTestSupport.pass(Duration.ofSeconds(1));
        // Opening the contact page hides the main feedback page.
        assertEquals(View.GONE, feedback.findViewById(R.id.fb_home).getVisibility());
        ((EditText) feedback.findViewById(R.id.phone_et)).setText("13800000000");
        click(feedback.findViewById(R.id.fb_save_bt));
        YituTestSupport.pass(Duration.ofSeconds(1));
        assertEquals("13800000000", PreferenceManager.getDefaultSharedPreferences(feedback).getString("fb_user_phone", ""));
        assertEquals(View.GONE, feedback.findViewById(R.id.fb_set_info_page).getVisibility());
        // After saving, the contact page closes and the summary text includes the saved number.
        assertTrue(((TextView) feedback.findViewById(R.id.feedback_tx_b)).getText().toString().contains("13800000000"));

        // A new instance, with no intent, must read both the number and the sent message back.
        ActivityController<FeedBackActivity> again = Robolectric.buildActivity(FeedBackActivity.class).setup();
        assertEquals("13800000000", ((EditText) again.get().findViewById(R.id.phone_et)).getText().toString());
        assertEquals(1, ((ListView) again.get().findViewById(R.id.fb_reply_list)).getAdapter().getCount());
    }
}
