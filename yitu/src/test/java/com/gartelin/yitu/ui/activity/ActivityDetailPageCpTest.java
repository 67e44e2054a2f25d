/*
 * Opens ActivityDetailPageCp for CP 101 against a per-test PictureServer and checks paging and
 * following. open() waits for the first ten images. Moving to index 8 loads the rest, twelve in
 * all, and index 11 adds nothing more. Tapping the title follows the CP, and a second CP page
 * opened earlier sees its title selected as well, so the follow state reaches every open CP page.
 * A third page opened afterwards starts selected, and tapping it unfollows with the cancel toast.
 */
package com.gartelin.yitu.ui.activity;

import static com.gartelin.yitu.YituTestSupport.click;
import static com.gartelin.yitu.YituTestSupport.pass;
import static com.gartelin.yitu.YituTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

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

/** The CP pager (CP 101, 12 images) against the replacement picture server. */
@RunWith(RobolectricTestRunner.class)
public class ActivityDetailPageCpTest {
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
     * Each call builds a separate activity, waits for the first page of ten images, and lets half
     * a second pass.
     */
    private static ActivityDetailPageCp open() throws Exception {
        final ActivityDetailPageCp cp = Robolectric.buildActivity(ActivityDetailPageCp.class,
                new Intent().putExtra(ActivityDetailPageCp.EXTRA_CP_ID, "101")).setup().get();
        waitFor(() -> ((ViewPager) cp.findViewById(R.id.vp_main)).getAdapter().getCount() == 10);
        pass(Duration.ofMillis(500));
        return cp;
    }

    @Test
    public void theCpsImagesPageOnAndItsTitleFollowsTheCpOnEveryOpenCpPage() throws Exception {
        final ActivityDetailPageCp cp = open();
        final ActivityDetailPageCp other = open();
        final ViewPager pager = cp.findViewById(R.id.vp_main);
        // Index 8 is near the end of the ten loaded images, which starts loading the next page.
        pager.setCurrentItem(8);
        waitFor(() -> pager.getAdapter().getCount() == 12);
        pager.setCurrentItem(11);
        pass(Duration.ofMillis(500));
        // Still 12 after reaching index 11, the last image, so no further page is requested.
        assertEquals(12, pager.getAdapter().getCount());

        final View title = cp.findViewById(R.id.cp_title);
        assertFalse(title.isSelected());
        click(title);
        waitFor(title::isSelected);
        assertEquals(cp.getString(R.string.already_follow), ShadowToast.getTextOfLatestToast());
        // The other activity opened earlier shows its title selected too, without being touched.
        waitFor(other.findViewById(R.id.cp_title)::isSelected);

        // A page opened after the follow starts with its title selected.
        final View title2 = open().findViewById(R.id.cp_title);
        waitFor(title2::isSelected);
        click(title2);
        waitFor(() -> !title2.isSelected());
        assertEquals(cp.getString(R.string.cancel_already), ShadowToast.getTextOfLatestToast());
    }
}
