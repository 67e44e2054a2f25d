/*
 * Runs ActivityDetailPage_Home against a per-test PictureServer, with start permissions granted
 * before each activity is built. The first test loads the recommend feed ten images at a time,
 * asking for each new page only when the pager moves near the end, and checks the two-press back
 * exit. The second starts with the server stopped, waits for the network error view, restarts the
 * server and retries by clicking that view. The third opens channel 99, which has no images, and
 * expects the no-content view with the channel name.
 */
package com.gartelin.yitu.ui.activity;

import static com.gartelin.yitu.YituTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.gartelin.yitu.R;
import com.gartelin.yitu.YituTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.picture.PictureServer;

/** The home image pager against the replacement picture server. */
@RunWith(RobolectricTestRunner.class)
public class ActivityDetailPage_HomeTest {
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
     * Image count of the home pager's adapter, which grows by ten with each loaded page.
     */
    private static int pages(ActivityDetailPage_Home home) {
        return ((ViewPager) home.findViewById(R.id.vp_main)).getAdapter().getCount();
    }

    @Test
    public void loadsTheRecommendFeedAndTheNextPageNearTheEndThenBackTwiceExits() throws Exception {
        final ActivityDetailPage_Home home = Robolectric.buildActivity(ActivityDetailPage_Home.class).setup().get();
        waitFor(() -> pages(home) == 10);
        waitFor(() -> home.findViewById(R.id.layout_loading).getVisibility() == View.GONE);
        YituTestSupport.pass(Duration.ofMillis(500));
        waitFor(() -> "晴空 1".contentEquals(((TextView) home.findViewById(R.id.rl_dantu_part).findViewById(R.id.title)).getText()));

        ViewPager pager = home.findViewById(R.id.vp_main);
        // Index 5 of ten is not near enough to the end, so the count stays at 10.
        pager.setCurrentItem(5);
        YituTestSupport.pass(Duration.ofMillis(500));
        assertEquals(10, pages(home));
        // Index 8 of 10 brings the second page to make 20; index 18 of 20 then brings the third to
        // make 30.
        pager.setCurrentItem(8);
        waitFor(() -> pages(home) == 20);
        pager.setCurrentItem(18);
        waitFor(() -> pages(home) == 30);

        YituTestSupport.pass(Duration.ofSeconds(2));
        // The first back press only shows the exit toast; a second press right after it finishes
        // the activity.
        home.onBackPressed();
        assertEquals(home.getString(R.string.toast_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aDeadServerShowsTheNetworkErrorAndRetryLoads() throws Exception {
        // Stopped before the activity is built, so the very first load fails.
        server.stop();
        final ActivityDetailPage_Home home = Robolectric.buildActivity(ActivityDetailPage_Home.class).setup().get();
        final View error = home.findViewById(R.id.layout_net_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);

        // The new server is stored in the field so that tearDown stops this one.
        server = YituTestSupport.startServer();
        // Clicking the error view retries the load, which now reaches the restarted server.
        YituTestSupport.click(error);
        waitFor(() -> pages(home) == 10);
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void aChannelWithoutImagesShowsNoContent() throws Exception {
        // Type 2 with id 99 selects a channel that has no images on the server.
        Intent intent = new Intent().putExtra(ActivityDetailPage_Home.EXTRA_TYPE, 2)
                .putExtra(ActivityDetailPage_Home.EXTRA_ID, "99").putExtra(ActivityDetailPage_Home.EXTRA_NAME, "空");
        final ActivityDetailPage_Home home = Robolectric.buildActivity(ActivityDetailPage_Home.class, intent).setup().get();
        waitFor(() -> home.findViewById(R.id.layout_no_content).getVisibility() == View.VISIBLE);
        // The name extra still shows as the selected type although no images loaded.
        assertEquals("空", ((TextView) home.findViewById(R.id.tv_selectType)).getText().toString());
        assertEquals(0, pages(home));
    }
}
