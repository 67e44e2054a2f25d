/*
 * Opens ActivityDetailPageZutu for group 1004 against a per-test PictureServer and exercises the
 * pager, the first-time gesture guide and the recommendation page. open() adds the group id to the
 * given intent, waits for a non-empty pager and lets half a second pass. openWithTheGuide() pauses
 * the Choreographer so that animation frames follow the test clock. touch() sends a short
 * horizontal swipe, or a tap when both ends match, to the whole activity. Tests about the guide
 * end by checking that key_first_zutu was written as false, while the others commit false before
 * the activity starts.
 */
package com.gartelin.yitu.ui.activity;

import static com.gartelin.yitu.YituTestSupport.pass;
import static com.gartelin.yitu.YituTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.gartelin.yitu.R;
import com.gartelin.yitu.SeedUser;
import com.gartelin.yitu.YituTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import stubserver.picture.PictureServer;

/** The group pager (group 1004: images 5005 to 5008) against the replacement picture server. */
@RunWith(RobolectricTestRunner.class)
public class ActivityDetailPageZutuTest {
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
     * Adds channel id 1004 to the caller's intent; it waits only for a non-empty adapter, because
     * the page count differs with and without ads.
     */
    private static ActivityDetailPageZutu open(Intent intent) throws Exception {
        final ActivityDetailPageZutu zutu = Robolectric.buildActivity(ActivityDetailPageZutu.class,
                intent.putExtra(ActivityDetailPageZutu.EXTRA_CHANNEL_ID, "1004")).setup().get();
        waitFor(() -> pager(zutu).getAdapter().getCount() > 0);
        pass(Duration.ofMillis(500));
        return zutu;
    }

    /**
     * Opens the group for the first time (the gesture guide shows) and lets 100 ms pass. Frames come as the clock
     * goes, as on a device, instead of running the guide's animations to their end at once.
     */
    private static ActivityDetailPageZutu openWithTheGuide() {
        ShadowChoreographer.setPaused(true);
        ActivityDetailPageZutu zutu = Robolectric.buildActivity(ActivityDetailPageZutu.class,
                new Intent().putExtra(ActivityDetailPageZutu.EXTRA_CHANNEL_ID, "1004")).setup().get();
        pass(Duration.ofMillis(100));
        return zutu;
    }

    private static ViewPager pager(Activity activity) {
        return activity.findViewById(R.id.vp_main);
    }

    /**
     * Sends down, three moves at 10 ms steps each a further quarter of the way, and up at 40 ms,
     * all at y 200. Example: from 280 to 40 the moves land at 220, 160 and 100, a 240-pixel swipe
     * to the left in 40 ms.
     */
    private static void touch(Activity activity, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        for (int i = 1; i <= 3; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, 200, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 200, 0));
    }

    @Test
    public void theGroupOpensAtItsIndexWithTheGuideAndEndsWithRecommendations_aFlingLeftThereAsksForTheNextPage() throws Exception {
        ActivityDetailPageZutu zutu = open(new Intent().putExtra(ActivityDetailPageZutu.EXTRA_INIT_INDEX, 1));
        // Five pages: the four images 5005 to 5008 plus the recommendation page at the end.
        assertEquals(5, pager(zutu).getAdapter().getCount());
        // EXTRA_INIT_INDEX 1 opens the pager on the second image.
        assertEquals(1, pager(zutu).getCurrentItem());
        assertEquals("晴空 7", ((TextView) zutu.findViewById(R.id.rl_dantu_part).findViewById(R.id.title)).getText().toString());

        View guide = (View) zutu.findViewById(R.id.gesture_hand).getParent();
        // The first tap leaves the guide visible; only the second one closes it.
        touch(zutu, 150, 150);
        assertEquals(View.VISIBLE, guide.getVisibility());
        touch(zutu, 150, 150);
        assertEquals(View.GONE, guide.getVisibility());
        // The default passed here is true, so reading false proves that closing the guide wrote
        // the key.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(zutu).getBoolean("key_first_zutu", true));

        // Index 4 is the recommendation page after the four images.
        pager(zutu).setCurrentItem(4);
        pass(Duration.ofMillis(500));
        final RecyclerView recommendations = zutu.findViewById(R.id.ry_recom);
        // The recommendation page loads nine entries.
        waitFor(() -> recommendations.getAdapter().getItemCount() == 9);

        // A swipe to the left on the last page finishes the activity with RESULT_OK and next set
        // to true in the result intent.
        touch(zutu, 280, 40);
        assertTrue(zutu.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(zutu).getResultCode());
        assertTrue(shadowOf(zutu).getResultIntent().getBooleanExtra("next", false));
    }

    @Test
    public void twoTapsBeforeTheGuideStartsMovingCloseItWithoutACrash() throws Exception {
        ActivityDetailPageZutu zutu = openWithTheGuide();
        View guide = (View) zutu.findViewById(R.id.gesture_hand).getParent();
        touch(zutu, 150, 150);
        // The second tap comes about 250 ms after opening: the 100 ms in openWithTheGuide plus
        // these 150 ms.
        pass(Duration.ofMillis(150));
        touch(zutu, 150, 150);
        // Another half second lets pending animation frames run; the guide must be gone and no
        // exception thrown.
        pass(Duration.ofMillis(500));
        assertEquals(View.GONE, guide.getVisibility());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(zutu).getBoolean("key_first_zutu", true));
    }

    @Test
    public void oneTapBeforeTheGuideStartsMovingKeepsTheHandOnTheUpwardPath() throws Exception {
        ActivityDetailPageZutu zutu = openWithTheGuide();
        touch(zutu, 150, 150);
        pass(Duration.ofMillis(500));
        // A single early tap moves the guide on to its upward step instead of closing it.
        assertEquals(View.VISIBLE, zutu.findViewById(R.id.gesture_up).getVisibility());
        assertTrue("the hand moves up, toward the up arrow", zutu.findViewById(R.id.gesture_hand).getTranslationY() < 0);
    }

    @Test
    public void aRecommendedGroupOrImageOpensInPlaceOfThisGroup() throws Exception {
        // Marks the guide as already seen before the activity is built, so it does not show in
        // this test.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("key_first_zutu", false).commit();
        ActivityDetailPageZutu zutu = open(new Intent());
        pager(zutu).setCurrentItem(4);
        pass(Duration.ofMillis(500));
        final RecyclerView recommendations = zutu.findViewById(R.id.ry_recom);
        waitFor(() -> recommendations.getAdapter().getItemCount() == 9);

        // Entry 4 is a group: it starts this same activity for group 1004 and finishes the current
        // one, so the group opens in its place.
        SeedUser.tap(recommendations, 4);
        Intent group = shadowOf(zutu).getNextStartedActivity();
        assertEquals(ActivityDetailPageZutu.class.getName(), group.getComponent().getClassName());
        assertEquals("1004", group.getStringExtra(ActivityDetailPageZutu.EXTRA_CHANNEL_ID));
        assertTrue(zutu.isFinishing());
        // Entry 1 is an image: the started search pager opens at index 1 among the nine
        // recommendations.
        SeedUser.tap(recommendations, 1);
        ActivityDetailPageDantuSearch image = Robolectric.buildActivity(ActivityDetailPageDantuSearch.class,
                shadowOf(zutu).getNextStartedActivity()).setup().get();
        assertEquals(1, pager(image).getCurrentItem());
        assertEquals(9, pager(image).getAdapter().getCount());
    }

    @Test
    public void withoutAdsTheGroupHasNoRecommendPage_aFlingRightOnTheFirstImageCloses() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("key_first_zutu", false).commit();
        // EXTRA_NO_AD removes the recommendation page, leaving only the four images.
        ActivityDetailPageZutu zutu = open(new Intent().putExtra(ActivityDetailPageZutu.EXTRA_NO_AD, true));
        assertEquals(4, pager(zutu).getAdapter().getCount());
        // A swipe to the right from 40 to 280 on the first image closes the screen with
        // RESULT_CANCELED, unlike the OK result with next set that a left swipe on the last page
        // gives.
        touch(zutu, 40, 280);
        assertTrue(zutu.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(zutu).getResultCode());
    }
}
