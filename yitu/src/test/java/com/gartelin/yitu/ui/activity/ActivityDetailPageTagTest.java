/*
 * Opens ActivityDetailPageTag for tag 11 on a fixed 360 by 640 dp xhdpi screen, against a per-test
 * PictureServer. open() waits for ten images, half a second, and the pinned current-tag chip. The
 * test pages to index 8 to load the eleventh image, then follows the tag by touching the chip near
 * its right edge. It then checks that a freshly opened page shows the tag followed and can
 * unfollow it, and that a second tap within two seconds of a toggle is ignored until two more
 * seconds pass.
 */
package com.gartelin.yitu.ui.activity;

import static com.gartelin.yitu.YituTestSupport.click;
import static com.gartelin.yitu.YituTestSupport.pass;
import static com.gartelin.yitu.YituTestSupport.touch;
import static com.gartelin.yitu.YituTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.gartelin.yitu.R;
import com.gartelin.yitu.YituTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.picture.PictureServer;

/** The tag pager (tag 11, "天空", on 11 images) against the replacement picture server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ActivityDetailPageTagTest {
    private PictureServer server;

    @Before
    public void setUp() throws Exception {
        server = YituTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static ActivityDetailPageTag open() throws Exception {
        final ActivityDetailPageTag tag = Robolectric.buildActivity(ActivityDetailPageTag.class,
                new Intent().putExtra(ActivityDetailPageTag.EXTRA_TAG_ID, "11")).setup().get();
        // Index 8 of these ten is used later to load the second page.
        waitFor(() -> ((ViewPager) tag.findViewById(R.id.vp_main)).getAdapter().getCount() == 10);
        pass(Duration.ofMillis(500));
        // Waits until the chip view can be found, so callers can use it at once.
        waitFor(() -> tag.findViewById(R.id.tv_current_tag) != null);
        return tag;
    }

    @Test
    public void theTagsImagesPageOnAndThePinnedChipFollowsTheTagOnTheServer() throws Exception {
        final ActivityDetailPageTag tag = open();
        ((ViewPager) tag.findViewById(R.id.vp_main)).setCurrentItem(8);
        // Moving to index 8 loads the next page; the tag has 11 images, so the count stops at 11.
        waitFor(() -> ((ViewPager) tag.findViewById(R.id.vp_main)).getAdapter().getCount() == 11);
        final TextView chip = tag.findViewById(R.id.tv_current_tag);
        assertEquals("天空", chip.getText().toString());
        assertFalse(chip.isSelected());
        pass(Duration.ofSeconds(2)); // the chip takes one tap in two seconds, counted from the clock's start
        touch(chip, 0.9f); // on its toggle mark, which no chip after it covers
        waitFor(chip::isSelected);
        assertEquals(tag.getString(R.string.already_follow), ShadowToast.getTextOfLatestToast());

        final ActivityDetailPageTag again = open();
        final TextView chip2 = again.findViewById(R.id.tv_current_tag);
        // The follow made on the first page shows on this new page once it opens.
        waitFor(chip2::isSelected);
        click(chip2);
        waitFor(() -> !chip2.isSelected());
        click(chip2); // within two seconds of the last toggle: ignored
        pass(Duration.ofMillis(500));
        // Still unselected half a second later, so the ignored tap did not toggle late.
        assertFalse(chip2.isSelected());
        // With the earlier 500 ms, the last toggle is now 2.5 seconds old, more than the two
        // seconds the chip waits, so the next tap counts.
        pass(Duration.ofSeconds(2));
        click(chip2);
        waitFor(chip2::isSelected);
    }
}
