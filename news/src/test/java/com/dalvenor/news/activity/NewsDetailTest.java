/*
 * Exercises the two news detail screens: an album paged sideways and a vertical article, reached
 * either from a list row of the main screen or from a deep link. The static helpers are also used
 * by other tests. open taps a row and builds the screen it started, logIn answers the login prompt
 * and stores a user row, and pull drags a view past its end. The album test chains the steps in
 * order: page through, collect the news via login, pull to the next news, then read the t_read row
 * once the screen is paused and stopped.
 */
package com.dalvenor.news.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.dalvenor.news.NewsTest;
import com.dalvenor.news.R;
import com.dalvenor.news.data.db.DatabaseHelper;
import com.dalvenor.news.fragment.ImageFragment;
import com.dalvenor.news.fragment.NewsListFragment;
import com.dalvenor.news.fragment.NewsListTest;
import com.dalvenor.news.util.DeviceUtil;
import com.dalvenor.news.util.ReadSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest extends NewsTest {

    @Test
    public void albumFromTheListPagesCollectsAfterLoginOpensTheNextNewsAndKeepsTheReadRecord() throws Exception {
        ActivityController<NewsDetailActivity_> controller = open("1004", NewsDetailActivity_.class);
        final NewsDetailActivity_ album = controller.get();
        // The adapter holds four pages while the total text says 3, so the last page is not
        // counted as an image page.
        waitFor(() -> album.detailAdapter != null && album.detailAdapter.getCount() == 4);
        assertEquals("3", album.totalPagesText.getText().toString());
        assertEquals("江边游人如织", album.contentText.getText().toString());
        // Waits until some ImageFragment shows its big image, meaning a page image has loaded.
        waitFor(() -> {
            for (Fragment f : album.getSupportFragmentManager().getFragments()) {
                if (f instanceof ImageFragment && f.getView().findViewById(R.id.img_big).getVisibility() == View.VISIBLE) return true;
            }
            return false;
        });
        // Page numbers shown to the user are one-based: item 1 reads "2" and has its own caption.
        album.contentPager.setCurrentItem(1);
        assertEquals("2", album.currentPageText.getText().toString());
        assertEquals("城中灯火通明", album.contentText.getText().toString());
        // Item 3, after the last image, shows a title and hides the page indicator.
        album.contentPager.setCurrentItem(3);
        assertEquals("假期出游好去处", album.titleText.getText().toString());
        assertEquals(View.GONE, album.pageIndicator.getVisibility());

        // Collecting while logged out brings up the login dialog that logIn answers.
        album.collectButton.performClick();
        ShadowActivity.IntentForResult login = logIn(album);
        // The login screen is started for a result with request code 3. Handing result code 1 back
        // to the album lets the collect go ahead.
        assertEquals(3, login.requestCode);
        shadowOf(album).receiveResult(login.intent, 1, null);
        String guid = DeviceUtil.getGuid(album);
        // The server records the collect under the device guid, keyed by news id.
        waitFor(() -> server.store.collects.containsKey(guid) && server.store.collects.get(guid).containsKey("1004"));
        waitFor(() -> album.collectButton.getVisibility() == View.VISIBLE);
        assertTrue(album.isCollected);

        // A sideways pull past the last page finishes the album and opens the next news as a
        // vertical article. That news is 1001, in the same channel.
        pull(album.viewPager, true);
        waitFor(() -> album.isFinishing());
        Intent next = shadowOf(album).getNextStartedActivity();
        assertEquals(NewsDetailVerticalActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", next.getStringExtra("id"));
        assertEquals("要闻", next.getStringExtra("channel"));
        // After pause and stop, a t_read row for 1004 exists. Its read_time holds the current read
        // session key and its comefrom is "1".
        controller.pause().stop();
        Cursor read = DatabaseHelper.getDatabase(album).query("t_read", new String[] {"read_time", "comefrom"},
                "news_id = ?", new String[] {"1004"}, null, null, null);
        assertTrue(read.moveToNext());
        assertEquals(ReadSession.getInstance().getSessionKey(), read.getString(0));
        assertEquals("1", read.getString(1));
        read.close();
    }

    @Test
    public void albumFromADeepLinkSharesTheNewsAndGoesHomeFromItsMenu() throws Exception {
        // The deep link carries news_id, lanmuid and channel as query parameters, and the shown
        // channel name comes from the link.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("dalvenornews://album?news_id=1004&lanmuid=1&channel=要闻"));
        final NewsDetailActivity_ album = Robolectric.buildActivity(NewsDetailActivity_.class, link).setup().get();
        waitFor(() -> album.news != null);
        assertEquals("要闻", album.channelName.getText().toString());
        // The third right bar item opens a two-entry popup menu: entry 0 shares and entry 1 goes
        // home.
        album.findViewById(R.id.title_right_bar_item3).performClick();
        ListView menu = (ListView) album.popupMenu.getContentView();
        assertEquals(2, menu.getAdapter().getCount());
        menu.performItemClick(null, 0, 0);
        // Share opens a dialog. Its share_more button starts a chooser, and the inner intent's
        // text contains the album's web path.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_more).performClick();
        Intent share = shadowOf(album).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("/news/album/1004.html"));
        // The menu is opened again before its second entry is picked. That entry starts the main
        // screen and finishes this one.
        album.findViewById(R.id.title_right_bar_item3).performClick();
        menu.performItemClick(null, 1, 1);
        assertEquals(MainActivity_.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());
        assertTrue(album.isFinishing());
    }

    @Test
    public void deepLinksWithoutANewsIdOpenBothDetailScreensAndSayTheLoadFailed() throws Exception {
        // Without news_id the album cannot load. It stays open with a retry message and still
        // shows the channel name from the link.
        Intent albumLink = new Intent(Intent.ACTION_VIEW, Uri.parse("dalvenornews://album?lanmuid=1&channel=要闻"));
        final NewsDetailActivity_ album = Robolectric.buildActivity(NewsDetailActivity_.class, albumLink).setup().get();
        waitFor(() -> album.errorText.getVisibility() == View.VISIBLE);
        assertEquals("加载失败，点击重新加载", album.errorText.getText().toString());
        assertEquals("要闻", album.channelName.getText().toString());
        assertFalse(album.isFinishing());

        // The article screen behaves the same way when its link lacks an id.
        Intent articleLink = new Intent(Intent.ACTION_VIEW, Uri.parse("dalvenornews://article?channel=要闻"));
        final NewsDetailVerticalActivity_ article =
                Robolectric.buildActivity(NewsDetailVerticalActivity_.class, articleLink).setup().get();
        waitFor(() -> article.placeholderText.getVisibility() == View.VISIBLE);
        assertEquals("加载失败，点击重新加载", article.placeholderText.getText().toString());
        assertFalse(article.isFinishing());
    }

    /** Opens a news of the first channel tab ("要闻") from its row as a user does, in the screen the row starts. */
    static <T extends android.app.Activity> ActivityController<T> open(String id, Class<T> screen) throws Exception {
        // Each call builds a fresh main screen.
        return open(Robolectric.buildActivity(MainActivity_.class).setup().get(), id, screen);
    }

    static <T extends android.app.Activity> ActivityController<T> open(MainActivity_ main, String id, Class<T> screen)
            throws Exception {
        // Tab 1 must list exactly four news before the row is clicked.
        final NewsListFragment list = NewsListTest.tab(main, 1);
        waitFor(() -> NewsListTest.news(list) == 4);
        NewsListTest.row(list, id).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        // Clearing the queue stops later getNextStartedActivity calls on the same main screen from
        // returning this intent again.
        shadowOf(main).clearNextStartedActivities();
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        // The returned controller is already set up, so the screen has been created, started and
        // resumed.
        return Robolectric.buildActivity(screen, opened).setup();
    }

    /** Answers the login dialog with "log in" as a logged out user, who then has an account; the login screen asked. */
    static ShadowActivity.IntentForResult logIn(android.app.Activity screen) {
        // Takes the newest alert dialog, which must be the login prompt, and presses its positive
        // button.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the click start the login screen before that intent is read back.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(LoginActivity_.class.getName(), login.intent.getComponent().getClassName());
        // A t_user row is written straight into the database, so the screen finds a logged-in user
        // once the caller hands back the login result.
        ContentValues user = new ContentValues();
        user.put("guid", "u0000000000000000000000000000001");
        user.put("mobile", "13800000001");
        user.put("nickname", "晨读者");
        DatabaseHelper.getDatabase(RuntimeEnvironment.getApplication()).insert("t_user", null, user);
        return login;
    }

    /** Drags the pull-to-refresh view on past its end and lets go. */
    static void pull(View view, boolean sideways) {
        long t = SystemClock.uptimeMillis();
        // When sideways, the drag runs right to left along y = 300, from x 600 to 100. Otherwise
        // it runs upward along x = 200, from y 900 to 300.
        float[][] points = sideways ? new float[][] {{600, 300}, {300, 300}, {100, 300}} : new float[][] {{200, 900}, {200, 600}, {200, 300}};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Down, move and up go out 100 ms apart from one down time. No looper idle follows, so
        // callers wait for the outcome themselves.
        for (int i = 0; i < 3; i++) view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, actions[i], points[i][0], points[i][1], 0));
    }
}
