/*
 * Exercises the follows screen against the replacement server on a phone-sized screen. The first
 * test reaches the screen from the home menu, deletes two checked follows, and reopens the screen
 * to see that the server kept the deletion. It then picks a followed CP, whose result switches
 * home. The second test stops the screen, adds a follow straight through the server's API, posts a
 * TagChangedEvent and expects a reload on restart. The third builds the screen with no one signed
 * in and expects the error layout and an empty list.
 */
package com.gartelin.yitu.a_temp.activity;

import static com.gartelin.yitu.YituTestSupport.click;
import static com.gartelin.yitu.YituTestSupport.touch;
import static com.gartelin.yitu.YituTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gartelin.yitu.R;
import com.gartelin.yitu.SeedUser;
import com.gartelin.yitu.YituTestSupport;
import com.gartelin.yitu.event.TagChangedEvent;
import com.gartelin.yitu.ui.activity.ActivityDetailPage_Home;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.net.HttpURLConnection;
import java.net.URL;

import stubserver.picture.PictureServer;

/** My follows, opened from the home menu, against the replacement picture server, on a phone-sized screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ActivityMyFollowTest {
    private PictureServer server;

    @Before
    public void setUp() throws Exception {
        server = YituTestSupport.startServer();
        YituTestSupport.grantStartPermissions();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each follow cell is itself a TextView, so its text is the follow's name.
     */
    private static String text(RecyclerView grid, int position) {
        return ((TextView) SeedUser.item(grid, position)).getText().toString();
    }

    @Test
    public void deletesTheCheckedFollowsAndAFollowedCpSwitchesTheHomePager() throws Exception {
        SeedUser.signIn();
        final ActivityDetailPage_Home home = Robolectric.buildActivity(ActivityDetailPage_Home.class).setup().get();
        // Home starts the follows screen with request code 104, the same code it uses for the
        // channel picker, so both results reach home the same way.
        click(home.findViewById(R.id.follows));
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(104, started.requestCode);
        ActivityMyFollow follows = Robolectric.buildActivity(ActivityMyFollow.class, started.intent).setup().get();
        final RecyclerView grid = follows.findViewById(R.id.recy);
        waitFor(() -> grid.getAdapter().getItemCount() == 4);
        // A positive height shows the grid was laid out at the configured screen size, which the
        // touch below needs.
        assertTrue(grid.getHeight() > 0);
        assertEquals("色彩", text(grid, 0));
        assertEquals("旅行摄影", text(grid, 2));

        TextView edit = follows.findViewById(R.id.edit);
        assertEquals(follows.getString(R.string.edit), edit.getText().toString());
        // touch puts the screen into edit mode; tapping cells 1 and 2 then checks them, and with
        // cells checked the button reads delete.
        touch(edit);
        SeedUser.tap(grid, 1);
        SeedUser.tap(grid, 2);
        assertEquals(follows.getString(R.string.delete), edit.getText().toString());
        // Deleting goes through the server, so the test waits both for the list to drop from 4 to
        // 2 and for the button to read edit again.
        click(edit);
        waitFor(() -> grid.getAdapter().getItemCount() == 2 && follows.getString(R.string.edit).contentEquals(edit.getText()));

        // A fresh screen built from the same intent loads from the server again, so two remaining
        // follows show the deletion was stored and not only removed from the list.
        final ActivityMyFollow again = Robolectric.buildActivity(ActivityMyFollow.class, started.intent).setup().get();
        final RecyclerView kept = again.findViewById(R.id.recy);
        waitFor(() -> kept.getAdapter().getItemCount() == 2);
        assertEquals("色彩", text(kept, 0));
        assertEquals("光影工作室", text(kept, 1));
        // Tapping the followed CP finishes the screen with result 1; replayed into home, it sets
        // the title and gives the pager 10 pages.
        SeedUser.tap(kept, 1);
        assertTrue(again.isFinishing());
        assertEquals(1, shadowOf(again).getResultCode());
        shadowOf(home).receiveResult(started.intent, 1, shadowOf(again).getResultIntent());
        assertEquals("光影工作室", ((TextView) home.findViewById(R.id.tv_selectType)).getText().toString());
        waitFor(() -> ((ViewPager) home.findViewById(R.id.vp_main)).getAdapter().getCount() == 10);
    }

    @Test
    public void reloadsWhenBackAfterAFollowElsewhere() throws Exception {
        SeedUser.signIn();
        ActivityController<ActivityMyFollow> controller = Robolectric.buildActivity(ActivityMyFollow.class).setup();
        final RecyclerView grid = controller.get().findViewById(R.id.recy);
        waitFor(() -> grid.getAdapter().getItemCount() == 4);
        // The screen is paused and stopped before the follow, so the only way the new row can
        // appear is a reload on restart.
        controller.pause().stop();
        // another screen follows a CP and tells so
        HttpURLConnection follow = (HttpURLConnection) new URL(server.url() + "api/collection/add?session_id=seed-session-1&type=3&cid=201").openConnection();
        assertEquals(200, follow.getResponseCode());
        // The event names CP 201 and is posted while the screen is stopped; after restart and
        // resume the list holds 5 follows, with the new one at position 2.
        EventBus.getDefault().post(new TagChangedEvent(this, true, "201"));
        controller.restart().resume();
        waitFor(() -> grid.getAdapter().getItemCount() == 5);
        assertEquals("风景摄影师 1", text(grid, 2));
    }

    @Test
    public void withoutASignedInUserTheServerRefusesAndTheErrorShows() throws Exception {
        // No signIn here, so the request carries no session: the server refuses it, the error
        // layout shows, and the adapter stays empty.
        final ActivityMyFollow follows = Robolectric.buildActivity(ActivityMyFollow.class).setup().get();
        waitFor(() -> follows.findViewById(R.id.layout_serve_error).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) follows.findViewById(R.id.recy)).getAdapter().getItemCount());
    }
}
