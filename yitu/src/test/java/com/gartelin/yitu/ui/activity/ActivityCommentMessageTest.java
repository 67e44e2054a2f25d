/*
 * Checks the message centre, ActivityCommentMessage, against a per-test PictureServer with a
 * seeded login in each test. The first test follows the home screen's menu: its icon is the
 * new-message drawable while a reply is unread, and the message item starts the centre. Opening
 * the reply clears the row's new-reply label and sets result code 1, and after that result is
 * handed to home and home is resumed, the icon switches back. The second test loads ten messages,
 * scrolls to load two more, and builds the comment screen from the intent that opening the first
 * message starts.
 */
package com.gartelin.yitu.ui.activity;

import static com.gartelin.yitu.YituTestSupport.click;
import static com.gartelin.yitu.YituTestSupport.row;
import static com.gartelin.yitu.YituTestSupport.text;
import static com.gartelin.yitu.YituTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.gartelin.yitu.R;
import com.gartelin.yitu.YituTestSupport;
import com.gartelin.yitu.activity.ActivityCommentImg;
import com.gartelin.yitu.activity.ActivityCommentUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.picture.PictureServer;

/** The message centre and the home menu's message dot against the replacement picture server. */
@RunWith(RobolectricTestRunner.class)
public class ActivityCommentMessageTest {
    private PictureServer server;

    @Before
    public void setUp() throws Exception {
        server = YituTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The message centre and the comment screen share this list id, so the helper serves both.
     */
    private static RecyclerView list(Activity screen) {
        return screen.findViewById(R.id.rcyv_comment);
    }

    /**
     * Reads which drawable resource the menu button's image was created from; the tests use this
     * as the only sign of the message dot.
     */
    private static int menuIcon(ActivityDetailPage_Home home) {
        return shadowOf(((ImageView) home.findViewById(R.id.bottom_back)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void fromTheHomeMenuAReadReplyTakesTheMessageDotAway() throws Exception {
        YituTestSupport.grantStartPermissions();
        // Seeded user 202 has exactly one unread reply, which is the single row expected in the
        // centre.
        YituTestSupport.login("202", "s202-seed", "阿青");
        // The controller is kept so that home can be paused and resumed around the message centre.
        ActivityController<ActivityDetailPage_Home> controller = Robolectric.buildActivity(ActivityDetailPage_Home.class).setup();
        final ActivityDetailPage_Home home = controller.get();
        waitFor(() -> menuIcon(home) == R.drawable.icon_home_menu_new);

        click(home.findViewById(R.id.bottom_back));
        click(home.findViewById(R.id.message));
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Home is paused while the centre is in front, matching the resume near the end of the
        // test.
        controller.pause();
        // The centre is built from the intent that home started, so the extras home put into it
        // reach the centre.
        final ActivityCommentMessage screen = Robolectric.buildActivity(ActivityCommentMessage.class, intent).setup().get();
        waitFor(() -> list(screen).getAdapter().getItemCount() == 1);
        assertEquals("小林", text(list(screen), 0, R.id.tv_nickname));
        assertEquals("是在海边拍的吧", text(list(screen), 0, R.id.tv_content));
        assertEquals("1条新回复", text(list(screen), 0, R.id.tv_new_reply));

        click(row(list(screen), 0).findViewById(R.id.ll_user));
        Intent replies = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityCommentUser.class.getName(), replies.getComponent().getClassName());
        assertEquals("c1", replies.getStringExtra("comment_id"));
        assertEquals(1, replies.getIntExtra("top", 0));
        // After the reply screen is started, the row's new-reply label becomes empty, so opening a
        // reply marks it read.
        waitFor(() -> "".equals(text(list(screen), 0, R.id.tv_new_reply)));
        // Result code 1 is the value handed to home below; it is neither RESULT_OK (-1) nor
        // RESULT_CANCELED (0).
        assertEquals(1, shadowOf(screen).getResultCode());

        // receiveResult passes the centre's result code, with no data intent, to home as the
        // result of the intent home started.
        shadowOf(home).receiveResult(intent, shadowOf(screen).getResultCode(), null);
        // Once home has resumed, the test waits for the menu icon to return to the plain drawable.
        controller.resume();
        waitFor(() -> menuIcon(home) == R.drawable.icon_home_menu);
    }

    @Test
    public void loadsMoreAndOpensTheCommentsOfAMessage() throws Exception {
        YituTestSupport.login("201", "s201-seed", "小林");
        final ActivityCommentMessage screen = Robolectric.buildActivity(ActivityCommentMessage.class).setup().get();
        // The first page holds ten messages for seeded user 201.
        waitFor(() -> list(screen).getAdapter().getItemCount() == 10);
        assertEquals("老周", text(list(screen), 0, R.id.tv_nickname));
        assertEquals("看了很放松", text(list(screen), 0, R.id.tv_content));
        assertEquals("1条新评论", text(list(screen), 0, R.id.tv_new_comment));
        // Scrolling 5000 pixels down reaches the end of the list, which loads the next page: two
        // more messages make 12.
        list(screen).scrollBy(0, 5000);
        waitFor(() -> list(screen).getAdapter().getItemCount() == 12);

        click(row(list(screen), 0));
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // The comment screen is told it was opened from a message through the fromMessage extra.
        assertTrue(intent.getBooleanExtra("fromMessage", false));
        // As with a reply, opening the message clears its new-comment label.
        waitFor(() -> "".equals(text(list(screen), 0, R.id.tv_new_comment)));
        // The comment screen is built from the started intent, and its first comment carries the
        // same content as the message row.
        final ActivityCommentImg comments = Robolectric.buildActivity(ActivityCommentImg.class, intent).setup().get();
        waitFor(() -> list(comments).getAdapter().getItemCount() == 10);
        assertEquals("看了很放松", text(list(comments), 0, R.id.tv_content));
    }
}
