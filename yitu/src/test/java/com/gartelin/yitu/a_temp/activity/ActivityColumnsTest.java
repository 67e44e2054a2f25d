/*
 * Drives the channel picker through the home screen under Robolectric, against a replacement
 * picture server started before each test and stopped after it. Tapping the home title starts the
 * picker for a result. The pick helper builds the picker from that started intent, waits for its
 * grid to load, touches one cell and feeds the picker's result intent back to home, which then
 * rebuilds its pager. The test reads the home pager's page count and title text after each of its
 * two picks.
 */
package com.gartelin.yitu.a_temp.activity;

import static com.gartelin.yitu.YituTestSupport.click;
import static com.gartelin.yitu.YituTestSupport.touch;
import static com.gartelin.yitu.YituTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gartelin.yitu.R;
import com.gartelin.yitu.YituTestSupport;
import com.gartelin.yitu.ui.activity.ActivityDetailPage_Home;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import stubserver.picture.PictureServer;

/** The channel picker opened from the home title, against the replacement picture server, on a phone-sized screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ActivityColumnsTest {
    private PictureServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server on a free port, and startServer also sets the system
        // properties the app reads, so it runs before any activity below is built.
        server = YituTestSupport.startServer();
        // Grants storage and fine location before the home screen is built in the test.
        YituTestSupport.grantStartPermissions();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The page count of the home pager is the sign that home has applied a pick: 10 pages at
     * start, 9 after picking a channel, 10 again after picking a CP.
     */
    private static int pages(ActivityDetailPage_Home home) {
        return ((ViewPager) home.findViewById(R.id.vp_main)).getAdapter().getCount();
    }

    /** Opens the picker from the home title, taps an item and hands its result back to home. */
    private static Intent pick(ActivityDetailPage_Home home, int position, String name) throws Exception {
        // click clears the tap guard first, so this tap counts even right after an earlier one;
        // 104 is the request code home starts the picker with.
        click(home.findViewById(R.id.tv_selectType));
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(104, started.requestCode);
        ActivityColumns columns = Robolectric.buildActivity(ActivityColumns.class, started.intent).setup().get();
        final RecyclerView grid = columns.findViewById(R.id.recy);
        // the ad cell, the 3 channels, the 3 recommended CPs
        waitFor(() -> grid.getAdapter().getItemCount() == 7);
        // Seven cells in the order the wait lists: position 0 is the ad cell, 1 to 3 the channels,
        // 4 to 6 the CPs, so position 2 is the second channel and 4 the first CP.
        View item = grid.findViewHolderForAdapterPosition(position).itemView;
        assertEquals(name, ((TextView) item).getText().toString());
        // touch, not click, so the tap goes through the window and reaches the cell only if it is
        // on top there at the phone size set in @Config.
        touch(item);
        assertTrue(columns.isFinishing());
        // The picker finishes with result code 1, and receiveResult replays that result into home
        // under the same intent, as if the picker had closed.
        assertEquals(1, shadowOf(columns).getResultCode());
        shadowOf(home).receiveResult(started.intent, 1, shadowOf(columns).getResultIntent());
        return shadowOf(columns).getResultIntent();
    }

    @Test
    public void pickingAChannelOrACpSwitchesTheHomePager() throws Exception {
        final ActivityDetailPage_Home home = Robolectric.buildActivity(ActivityDetailPage_Home.class).setup().get();
        // Home loads its pages asynchronously, so the starting count of 10 is waited for rather
        // than asserted.
        waitFor(() -> pages(home) == 10);

        Intent result = pick(home, 2, "城市");
        // A channel comes back as type 2 with its own id, and a CP comes back as type 3 with its
        // id, 101 for this seeded CP.
        assertEquals(2, result.getIntExtra("type", 0));
        assertEquals("2", result.getStringExtra("_id"));
        waitFor(() -> pages(home) == 9);
        assertEquals("城市", ((TextView) home.findViewById(R.id.tv_selectType)).getText().toString());

        result = pick(home, 4, "光影工作室");
        assertEquals(3, result.getIntExtra("type", 0));
        assertEquals("101", result.getStringExtra("_id"));
        waitFor(() -> pages(home) == 10);
        assertEquals("光影工作室", ((TextView) home.findViewById(R.id.tv_selectType)).getText().toString());
    }
}
