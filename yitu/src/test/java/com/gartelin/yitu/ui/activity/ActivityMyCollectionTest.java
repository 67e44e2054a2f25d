/*
 * Each test starts the PictureServer, grants the start permissions and signs in the seed user,
 * whose collection holds three single images on the dantu tab and two groups on the zutu tab. The
 * grid helper reaches a tab's RecyclerView through its fragment tag. Because loading is
 * asynchronous, the tests wait on adapter counts rather than reading them once. The first test
 * covers tab highlighting, deleting one image and one group in edit mode, that the deletion
 * survives a new screen, and the pager an image opens. The other two cover a group taken out on
 * the home screen and an activity recreate.
 */
package com.gartelin.yitu.ui.activity;

import static com.gartelin.yitu.YituTestSupport.click;
import static com.gartelin.yitu.YituTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubserver.picture.PictureServer;

/** My collection, opened from the home menu, and its pager, against the replacement picture server. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMyCollectionTest {
    private PictureServer server;

    @Before
    public void setUp() throws Exception {
        server = YituTestSupport.startServer();
        YituTestSupport.grantStartPermissions();
        // Every test here runs as the seed user; the counts waited on below (three images, two
        // groups) are that user's collection.
        SeedUser.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * findFragmentByTag returns null for a tag that has not been added, and getView is null before
     * the fragment's view exists, so calling this too early throws NullPointerException. The tests
     * look up the zutu grid only after clicking its tab.
     */
    private static RecyclerView grid(ActivityMyCollection activity, String tab) {
        return activity.getSupportFragmentManager().findFragmentByTag(tab).getView().findViewById(R.id.recy_collection);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void deletesTheSelectedImagesAndGroupsAndAnImageOpensThePager() throws Exception {
        ActivityDetailPage_Home home = Robolectric.buildActivity(ActivityDetailPage_Home.class).setup().get();
        click(home.findViewById(R.id.mycollection));
        // The intent from the home screen is kept and reused for a second collection screen below,
        // so both screens open with the same extras.
        Intent started = shadowOf(home).getNextStartedActivity();
        final ActivityMyCollection collection = Robolectric.buildActivity(ActivityMyCollection.class, started).setup().get();
        final RecyclerView images = grid(collection, "dantu");
        waitFor(() -> images.getAdapter().getItemCount() == 3);
        TextView imagesTab = collection.findViewById(R.id.tv_dantu), groupsTab = collection.findViewById(R.id.tv_zutu);
        // The selected tab's text takes the accent colour, and clicking the other tab must move
        // the accent to it.
        int accent = collection.getResources().getColor(R.color.accent);
        assertEquals(accent, imagesTab.getCurrentTextColor());
        assertNotEquals(accent, groupsTab.getCurrentTextColor());
        click(groupsTab);
        assertEquals(accent, groupsTab.getCurrentTextColor());
        assertNotEquals(accent, imagesTab.getCurrentTextColor());
        final RecyclerView groups = grid(collection, "zutu");
        waitFor(() -> groups.getAdapter().getItemCount() == 2);

        // Edit mode shows the bottom bar. One group is selected, then, after switching back to the
        // images tab, one image, and confirm deletes both: three images less one leaves 2, two
        // groups less one leaves 1.
        click(collection.findViewById(R.id.edit));
        assertEquals(View.VISIBLE, collection.findViewById(R.id.bottom_bar).getVisibility());
        SeedUser.tap(groups, 0);
        click(collection.findViewById(R.id.tv_dantu));
        SeedUser.tap(images, 0);
        click(collection.findViewById(R.id.confirm));
        waitFor(() -> images.getAdapter().getItemCount() == 2 && groups.getAdapter().getItemCount() == 1);

        // A second screen built from the same intent must also list two images, so the deletion
        // outlasts the first screen.
        final RecyclerView kept = grid(Robolectric.buildActivity(ActivityMyCollection.class, started).setup().get(), "dantu");
        waitFor(() -> kept.getAdapter().getItemCount() == 2);

        YituTestSupport.pass(java.time.Duration.ofSeconds(1));
        // After the deletion, index 1 is the second of the two remaining images, so the pager must
        // hold 2 pages and open at item 1.
        SeedUser.tap(images, 1);
        Intent pagerIntent = shadowOf(collection).getNextStartedActivity();
        assertEquals(ActivityDetailPageDantuMycollection.class.getName(), pagerIntent.getComponent().getClassName());
        ActivityDetailPageDantuMycollection pager = Robolectric.buildActivity(ActivityDetailPageDantuMycollection.class, pagerIntent).setup().get();
        ViewPager pages = pager.findViewById(R.id.vp_main);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
        // The shown image's tag chips must open tag ids 11 and 12, in that order.
        ActivitySearchTest.tapsEachTag(pager, "11", "12");
    }

    @Test
    public void aGroupTakenOutOnHomeLeavesTheGroupsTabWhoseGroupOpensItsImages() throws Exception {
        ActivityDetailPage_Home home = Robolectric.buildActivity(ActivityDetailPage_Home.class).setup().get();
        final ViewPager pager = home.findViewById(R.id.vp_main);
        // The home pager must hold ten groups before it moves to index 4.
        waitFor(() -> pager.getAdapter().getCount() == 10);
        pager.setCurrentItem(4); // group 1004, in the seed user's collection
        YituTestSupport.pass(java.time.Duration.ofMillis(500));
        final View collect = home.findViewById(R.id.bottom_collect);
        // The collect button turns selected once the home screen shows the group as collected;
        // clicking it takes the group out, and the selection must clear.
        waitFor(collect::isSelected);
        click(collect);
        waitFor(() -> !collect.isSelected());

        // Built without an intent, unlike the screens in the first test.
        ActivityMyCollection collection = Robolectric.buildActivity(ActivityMyCollection.class).setup().get();
        click(collection.findViewById(R.id.tv_zutu));
        final RecyclerView groups = grid(collection, "zutu");
        // Two groups less the one taken out leaves one.
        waitFor(() -> groups.getAdapter().getItemCount() == 1);
        SeedUser.tap(groups, 0);
        final ActivityDetailPageZutu zutu = Robolectric.buildActivity(ActivityDetailPageZutu.class,
                shadowOf(collection).getNextStartedActivity()).setup().get();
        // The opened group must page through five images.
        waitFor(() -> ((ViewPager) zutu.findViewById(R.id.vp_main)).getAdapter().getCount() == 5);
    }

    @Test
    public void aRestoredScreenStillLoadsTheGroups() throws Exception {
        // The controller is kept so the same activity can be recreated and then destroyed.
        ActivityController<ActivityMyCollection> controller = Robolectric.buildActivity(ActivityMyCollection.class).setup();
        click(controller.get().findViewById(R.id.tv_zutu));
        waitFor(() -> grid(controller.get(), "zutu").getAdapter().getItemCount() == 2);
        // recreate replaces the activity and its fragments, so the grid is looked up again through
        // controller.get() rather than reused.
        controller.recreate();
        waitFor(() -> grid(controller.get(), "zutu").getAdapter().getItemCount() == 2);
        // Takes the rebuilt activity through the rest of its lifecycle.
        controller.pause().stop().destroy();
    }
}
