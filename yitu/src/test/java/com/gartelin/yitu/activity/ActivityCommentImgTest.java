/*
 * Covers the comment screen of an image or group. The tests reach it from the home pager, page
 * through older comments, send with and without a session, send on an expired session, and use the
 * group tabs with praise and replies. Each test starts the replacement server, builds
 * ActivityCommentImg from an intent, and waits until the list holds the expected number of rows
 * before it acts. Most sends go through write. The results are read back from row 0, or from the
 * row being replied to.
 */
package com.gartelin.yitu.activity;

import static com.gartelin.yitu.YituTestSupport.click;
import static com.gartelin.yitu.YituTestSupport.row;
import static com.gartelin.yitu.YituTestSupport.text;
import static com.gartelin.yitu.YituTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartelin.yitu.R;
import com.gartelin.yitu.YituTestSupport;
import com.gartelin.yitu.ui.activity.ActivityDetailPage_Home;
import com.gartelin.yitu.ui.activity.ActivityLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.picture.PictureServer;

/** The comments of an image or group against the replacement picture server (seed stubs/seed/yitu/comments.json). */
@RunWith(RobolectricTestRunner.class)
public class ActivityCommentImgTest {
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
     * Builds the screen and blocks until its adapter holds exactly the given number of rows, so
     * callers act only on a loaded list.
     */
    private static ActivityCommentImg open(Intent intent, int rows) throws Exception {
        final ActivityCommentImg screen = Robolectric.buildActivity(ActivityCommentImg.class, intent).setup().get();
        waitFor(() -> list(screen).getAdapter().getItemCount() == rows);
        return screen;
    }

    private static ActivityCommentImg openImage5000() throws Exception {
        // Image 5000 of group 1000 opens on 10 rows from the seed.
        return open(new Intent().putExtra("id", "5000").putExtra("group_id", "1000").putExtra("noGroupTab", true), 10);
    }

    private static RecyclerView list(Activity screen) {
        return screen.findViewById(R.id.rcyv_comment);
    }

    /**
     * Tapping the bottom bar shows the input, so the text is set only after that tap; send then
     * posts, or asks for a login when no session is stored.
     */
    private static void write(Activity screen, String comment) {
        click(screen.findViewById(R.id.bottom_bar));
        ((EditText) screen.findViewById(R.id.et_comment)).setText(comment);
        click(screen.findViewById(R.id.tv_send));
    }

    /**
     * A sent comment shows first, so the test waits for it at row 0 and then checks the nickname
     * it was posted under.
     */
    private static void waitForFirst(final Activity screen, final String nickname, final String comment) throws Exception {
        waitFor(() -> comment.equals(text(list(screen), 0, R.id.tv_content)));
        assertEquals(nickname, text(list(screen), 0, R.id.tv_nickname));
    }

    @Test
    public void aCommentPostedFromThePagersCommentButtonShowsFirstAndItsCountGoesBack() throws Exception {
        YituTestSupport.grantStartPermissions();
        // The login is stored before home is built, so the comment posted from home's pager goes
        // out as this user.
        YituTestSupport.login("201", "s201-seed", "小林");
        ActivityDetailPage_Home home = Robolectric.buildActivity(ActivityDetailPage_Home.class).setup().get();
        final TextView count = home.findViewById(R.id.bottom_comment_title);
        // Moving the clock 100 ms on each round lets the home pager's timed work run until the
        // shown image's comment count reads 12.
        waitFor(() -> {
            YituTestSupport.pass(Duration.ofMillis(100));
            return "12".contentEquals(count.getText());
        });

        click(home.findViewById(R.id.bottom_comment));
        ActivityCommentImg screen = open(shadowOf(home).getNextStartedActivity(), 10);
        write(screen, "我也来说一句");
        waitForFirst(screen, "小林", "我也来说一句");
        assertEquals(View.GONE, screen.findViewById(R.id.edit_comment).getVisibility());
        // Back on home, the count reads 13, one more than before the post.
        assertEquals("13", count.getText().toString());
    }

    @Test
    public void scrollingLoadsTheNextPageUntilNoMore() throws Exception {
        final ActivityCommentImg screen = openImage5000();
        // Scrolling 3000 px passes the 10th row and loads the next page, 2 more comments for 12;
        // the second scroll adds only the footer row at position 12, which reads no_more.
        list(screen).scrollBy(0, 3000);
        waitFor(() -> list(screen).getAdapter().getItemCount() == 12);
        list(screen).scrollBy(0, 3000);
        waitFor(() -> list(screen).getAdapter().getItemCount() == 13
                && screen.getString(R.string.no_more).contentEquals(((TextView) row(list(screen), 12)).getText()));
    }

    @Test
    public void withoutASessionSendAsksToLogInOrPostsAsAGuest() throws Exception {
        ActivityCommentImg screen = openImage5000();
        View prompt = screen.findViewById(R.id.layout_comment_login_dialog);
        // With no session stored, send shows the login prompt instead of posting, and tv_comment
        // then posts the text under the guest name.
        write(screen, "路过看看");
        assertEquals(View.VISIBLE, prompt.getVisibility());
        click(screen.findViewById(R.id.tv_comment));
        waitForFirst(screen, "游客", "路过看看");

        write(screen, "登录再说");
        // Choosing login starts ActivityLogin; storing a session and returning RESULT_OK makes the
        // screen post the pending text, which shows first under the new user.
        click(screen.findViewById(R.id.tv_login));
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityLogin.class.getName(), login.getComponent().getClassName());
        YituTestSupport.login("201", "s201-seed", "小林");
        shadowOf(screen).receiveResult(login, Activity.RESULT_OK, null);
        waitForFirst(screen, "小林", "登录再说");
    }

    @Test
    public void anExpiredSessionIsRefusedWithTheServersWord() throws Exception {
        // The stored session is one the server treats as expired, so the post is refused, the
        // server's message shows as a toast, and row 0 keeps the first seeded comment.
        YituTestSupport.login("201", "s201-old", "小林");
        ActivityCommentImg screen = openImage5000();
        write(screen, "还能发吗");
        waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("看了很放松", text(list(screen), 0, R.id.tv_content));
    }

    @Test
    public void groupTabsPraiseAndAnAnonymousReplyToAComment() throws Exception {
        YituTestSupport.login("202", "s202-seed", "阿青");
        // Image 5005 of group 1004 with selectGroupTab opens on 3 rows; row 2 holds the seeded
        // comment used below, and row 0 carries the tab controls.
        final ActivityCommentImg screen = open(new Intent().putExtra("id", "5005").putExtra("group_id", "1004")
                .putExtra("selectGroupTab", true), 3);
        final RecyclerView list = list(screen);
        assertEquals("这组玫瑰拍得细腻", text(list, 2, R.id.tv_content));
        // Praise moves the count to 1 at once; after the reply below the count is checked again to
        // show the refreshed row kept it.
        click(row(list, 2).findViewById(R.id.tv_praise));
        assertEquals("赞 1", text(list, 2, R.id.tv_praise));

        click(row(list, 2).findViewById(R.id.tv_reply));
        assertEquals("回复老周:", ((EditText) screen.findViewById(R.id.et_comment)).getHint().toString());
        // Tapping tv_niming before sending makes the reply anonymous, which the replies screen
        // shows under the anonymous nickname checked below.
        click(screen.findViewById(R.id.tv_niming));
        ((EditText) screen.findViewById(R.id.et_comment)).setText("同意");
        click(screen.findViewById(R.id.tv_send));
        waitFor(() -> "1条回复".equals(text(list, 2, R.id.tv_reply)));
        assertEquals("赞 1", text(list, 2, R.id.tv_praise));

        // Now that the comment has a reply, tapping reply again opens ActivityCommentUser, where
        // the comment and its single reply make 2 rows.
        click(row(list, 2).findViewById(R.id.tv_reply));
        final ActivityCommentUser replies = Robolectric.buildActivity(ActivityCommentUser.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        waitFor(() -> list(replies).getAdapter().getItemCount() == 2);
        assertEquals("匿名用户", text(list(replies), 1, R.id.tv_nickname));

        // Switching to the image tab reloads the list; the image itself has no seeded comments, so
        // only the tabs row and the empty-state row ll_comment_no remain, and the image tab shows
        // selected.
        click(row(list, 0).findViewById(R.id.tv_type_image));
        waitFor(() -> list.getAdapter().getItemCount() == 2 && row(list, 1).getId() == R.id.ll_comment_no);
        assertEquals(true, row(list, 0).findViewById(R.id.tv_type_image).isSelected());
    }
}
