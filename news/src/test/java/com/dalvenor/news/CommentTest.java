/*
 * Tests the article comment screens against the stub server, which is seeded before each test with
 * 12 comments for article 1001. The comment list loads 10 rows, and its footer loads the rest.
 * Posting needs a user row in the local t_user table: the tests write that row straight into the
 * database instead of logging in through screens. Assertions read posted, the same list the server
 * appends to, so a post is visible to the test as soon as the server stores it.
 */
package com.dalvenor.news;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dalvenor.news.activity.CommentActivity_;
import com.dalvenor.news.activity.CommentListActivity_;
import com.dalvenor.news.activity.LoginActivity_;
import com.dalvenor.news.activity.ScreenActivity_;
import com.dalvenor.news.data.db.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommentTest extends NewsTest {

    /**
     * The server's own comment list for article 1001, shared by reference, so the server's appends
     * show up here.
     */
    private List<Map<String, String>> posted;

    @Before
    public void twelveComments() {
        // The CopyOnWriteArrayList lets the server's thread append while the test reads without
        // locking.
        posted = server.store.comments.computeIfAbsent("1001", k -> new CopyOnWriteArrayList<>());
        // The seeded comments run c1 to c12, written by 读者1 to 读者12.
        for (int i = 1; i <= 12; i++) posted.add(form("id", "c" + i, "nickname", "读者" + i, "content", "第" + i + "条"));
    }

    @Test
    public void commentsPageLoginPostAndReply() throws Exception {
        Intent intent = new Intent().putExtra("news_id", "1001").putExtra("chid", "1");
        CommentActivity_ comments = Robolectric.buildActivity(CommentActivity_.class, intent).setup().get();
        final ListView list = (ListView) comments.findViewById(R.id.listView);
        // The first page shows 10 of the 12 comments. The footer click loads the remaining 2.
        waitFor(() -> rows(list) == 10);
        footer(list).performClick();
        waitFor(() -> rows(list) == 12);

        EditText input = (EditText) comments.findViewById(R.id.commentInput);
        input.setText("说得好");
        comments.findViewById(R.id.submitButton).performClick();
        // With no stored user, submitting opens a dialog. Its positive button starts the login
        // screen for a result once the looper runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult login = shadowOf(comments).getNextStartedActivityForResult();
        assertEquals(LoginActivity_.class.getName(), login.intent.getComponent().getClassName());
        // Storing the user row stands in for a completed login. Handing back result code 1 then
        // makes the screen post the pending text.
        logIn();
        shadowOf(comments).receiveResult(login.intent, 1, null);
        // After posting, the server holds 13 comments and the list reloads its first page of 10.
        waitFor(() -> posted.size() == 13 && rows(list) == 10);
        assertEquals("说得好", posted.get(12).get("content"));
        // Because a login happened here, the screen reports result code 1 with isLogin true to its
        // caller.
        assertEquals(1, shadowOf(comments).getResultCode());
        assertTrue(shadowOf(comments).getResultIntent().getBooleanExtra("isLogin", false));

        // Clicking position 2 makes the next post a reply to 读者12, as the hint shows.
        list.performItemClick(null, 2, 0);
        assertEquals("回复 读者12:", input.getHint().toString());
        input.setText("同意");
        comments.findViewById(R.id.submitButton).performClick();
        waitFor(() -> posted.size() == 14 && "同意".equals(com.dalvenor.news.util.CacheUtil.getInstance(comments)
                .getString(com.dalvenor.news.data.config.AppConfig.KEY_LAST_COMMENT, "")));
        // The reply is sent with nicknamebe set to the nickname being replied to.
        assertEquals("读者12", posted.get(13).get("nicknamebe"));

        input.setText("同意");
        comments.findViewById(R.id.submitButton).performClick();
        // The same text as the last comment, which the previous step stored in the cache, is
        // refused on the screen with an error, and nothing is sent.
        assertEquals("亲，请不要灌同样的水哦~", input.getError().toString());
    }

    @Test
    public void olderCommentScreenPagesAndPosts() throws Exception {
        logIn();
        Intent intent = new Intent().putExtra("news_id", "1001");
        CommentListActivity_ comments = Robolectric.buildActivity(CommentListActivity_.class, intent).setup().get();
        final ListView list = (ListView) comments.findViewById(R.id.listView);
        // This screen pages the same way, 10 rows first and then 12.
        waitFor(() -> rows(list) == 10);
        footer(list).performClick();
        waitFor(() -> rows(list) == 12);
        ((EditText) comments.findViewById(R.id.commentInput)).setText("好消息");
        comments.findViewById(R.id.submitButton).performClick();
        // Unlike the other screen, this one adds the new row to the loaded list (13 rows) instead
        // of reloading the first page.
        waitFor(() -> rows(list) == 13);
        assertEquals("好消息", posted.get(12).get("content"));
        comments.findViewById(R.id.closeBtn).performClick();
        assertTrue(comments.isFinishing());
    }

    @Test
    public void olderScreenNeedsAUserAndARefusedPostSaysWhy() throws Exception {
        Intent intent = new Intent().putExtra("news_id", "1001");
        CommentListActivity_ noUser = Robolectric.buildActivity(CommentListActivity_.class, intent).setup().get();
        // Without a stored user, this screen starts ScreenActivity and finishes itself.
        assertEquals(ScreenActivity_.class.getName(), shadowOf(noUser).getNextStartedActivity().getComponent().getClassName());
        assertTrue(noUser.isFinishing());

        ContentValues stranger = new ContentValues();
        stranger.put("guid", "unknown");
        stranger.put("mobile", "13900000000");
        stranger.put("nickname", "路人");
        // A local user whose guid the server does not know. The screen lets the post go out, and
        // the server refuses it.
        DatabaseHelper.getDatabase(RuntimeEnvironment.getApplication()).insert("t_user", null, stranger);
        CommentActivity_ comments = Robolectric.buildActivity(CommentActivity_.class, intent).setup().get();
        ((EditText) comments.findViewById(R.id.commentInput)).setText("你好");
        comments.findViewById(R.id.submitButton).performClick();
        waitFor(() -> "评论失败：请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the submit button is visible again and nothing has been added to the
        // server's list.
        assertEquals(View.VISIBLE, comments.findViewById(R.id.submitButton).getVisibility());
        assertEquals(12, posted.size());
    }

    @Test
    public void userLoggedOutAfterOpeningTheScreenIsAskedToLogIn() throws Exception {
        logIn();
        Intent intent = new Intent().putExtra("news_id", "1001").putExtra("chid", "1");
        CommentActivity_ comments = Robolectric.buildActivity(CommentActivity_.class, intent).setup().get();
        // logged out elsewhere while the screen stays open: the screen still holds the mobile and nickname
        DatabaseHelper.getDatabase(RuntimeEnvironment.getApplication()).delete("t_user", null, null);
        ((EditText) comments.findViewById(R.id.commentInput)).setText("说得好");
        comments.findViewById(R.id.submitButton).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Before sending, the screen checks the stored user again, not only what it loaded at
        // start, and asks the user to log in.
        assertEquals("您还没有登录，请登录后评论", shadowOf(dialog).getMessage().toString());
        assertEquals("去登录", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity_.class.getName(),
                shadowOf(comments).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals(12, posted.size());
    }

    /**
     * Writes the user row the screens read as the logged-in user.
     */
    private static void logIn() {
        ContentValues user = new ContentValues();
        user.put("guid", "u0000000000000000000000000000001");
        user.put("mobile", "13800000001");
        user.put("nickname", "晨读者");
        DatabaseHelper.getDatabase(RuntimeEnvironment.getApplication()).insert("t_user", null, user);
    }

    private static int rows(ListView list) {
        // The adapter count includes header and footer views, so both are subtracted to count
        // comment rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static View footer(ListView list) {
        // The last adapter position is the footer. getView with no recycled view returns the view
        // that loads the next page when clicked.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    /**
     * Reads arguments as key, value pairs. An odd count throws on the last key, and a repeated key
     * keeps its last value.
     */
    private static Map<String, String> form(String... pairs) {
        Map<String, String> form = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) form.put(pairs[i], pairs[i + 1]);
        return form;
    }
}
