/*
 * Tests the replies screen for one comment of image 5000 in group 1000, built straight from an
 * intent that names the comment and an int top, against the replacement server. open waits until
 * the reply list holds the expected row count before a test acts. One test pages older replies and
 * answers one of them anonymously. The other sends without a session, logs in through the prompt,
 * and sees the pending reply posted.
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

import com.gartelin.yitu.R;
import com.gartelin.yitu.YituTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.picture.PictureServer;

/** The replies of one comment against the replacement picture server (seed stubs/seed/yitu/comments.json). */
@RunWith(RobolectricTestRunner.class)
public class ActivityCommentUserTest {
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
     * Comment c12 with top 1 opens on 11 rows, and comment c1 with top 0 opens on 3.
     */
    private static ActivityCommentUser open(String commentId, int top, final int rows) throws Exception {
        Intent intent = new Intent().putExtra("img_id", "5000").putExtra("group_id", "1000").putExtra("comment_id", commentId)
                .putExtra("top", top);
        final ActivityCommentUser screen = Robolectric.buildActivity(ActivityCommentUser.class, intent).setup().get();
        waitFor(() -> list(screen).getAdapter().getItemCount() == rows);
        return screen;
    }

    private static RecyclerView list(Activity screen) {
        return screen.findViewById(R.id.rcyv_comment);
    }

    /**
     * The caller opens the input first, either by tapping the bottom bar or by tapping a reply
     * row.
     */
    private static void send(Activity screen, String reply) {
        ((EditText) screen.findViewById(R.id.et_comment)).setText(reply);
        click(screen.findViewById(R.id.tv_send));
    }

    @Test
    public void pagesTheNewestRepliesFirstAndRepliesAnonymouslyToOne() throws Exception {
        YituTestSupport.login("203", "s203-seed", "老周");
        final ActivityCommentUser screen = open("c12", 1, 11);
        // Row 0 shows the comment's own text, the same text ActivityCommentImgTest finds first for
        // image 5000, and row 1 is the newest reply.
        assertEquals("看了很放松", text(list(screen), 0, R.id.tv_content));
        assertEquals("再来一张", text(list(screen), 1, R.id.tv_content));
        // Scrolling 3000 px loads the next page, one more reply, for 12 rows.
        list(screen).scrollBy(0, 3000);
        waitFor(() -> list(screen).getAdapter().getItemCount() == 12);

        // Tapping a reply row aims the answer at that row's author, which the input hint names.
        click(row(list(screen), 1));
        assertEquals("回复阿青:", ((EditText) screen.findViewById(R.id.et_comment)).getHint().toString());
        click(screen.findViewById(R.id.tv_niming));
        send(screen, "谢谢喜欢");
        // The new reply takes position 1, above the older replies, showing the anonymous name
        // replying to the row's author; the input then closes and the screen sets result code 1.
        waitFor(() -> "谢谢喜欢".equals(text(list(screen), 1, R.id.tv_content)));
        assertEquals("匿名用户 回复 阿青", text(list(screen), 1, R.id.tv_nickname));
        assertEquals(View.GONE, screen.findViewById(R.id.edit_comment).getVisibility());
        assertEquals(1, shadowOf(screen).getResultCode());
    }

    @Test
    public void withoutASessionAReplyWaitsForLogin() throws Exception {
        // Comment c1 opens on 3 rows; without a session, send shows the login prompt instead of
        // posting.
        final ActivityCommentUser screen = open("c1", 0, 3);
        click(screen.findViewById(R.id.bottom_bar));
        send(screen, "我也去过");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_comment_login_dialog).getVisibility());

        click(screen.findViewById(R.id.tv_login));
        Intent login = shadowOf(screen).getNextStartedActivity();
        YituTestSupport.login("202", "s202-seed", "阿青");
        // Returning from login with RESULT_OK and a stored session posts the pending reply, which
        // lands at position 3, the end of the list, unlike the reply placed at position 1 in the
        // test above.
        shadowOf(screen).receiveResult(login, Activity.RESULT_OK, null);
        waitFor(() -> list(screen).getAdapter().getItemCount() == 4);
        assertEquals("阿青", text(list(screen), 3, R.id.tv_nickname));
        assertEquals("我也去过", text(list(screen), 3, R.id.tv_content));
    }
}
