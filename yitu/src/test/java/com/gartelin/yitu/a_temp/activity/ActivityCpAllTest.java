/*
 * Builds the all-CPs screen from an intent carrying two sections, then checks for one tab per
 * section, the paging of the first section's grid, and that tapping a CP starts its album list.
 * The sections are decoded with Gson into ChannelBean objects and passed as a parcelable list.
 * Each section's page is a fragment whose arguments hold the section id, and grid uses that id to
 * find the right RecyclerView. Loading runs asynchronously against the replacement server, so each
 * count is checked through waitFor.
 */
package com.gartelin.yitu.a_temp.activity;

import static com.gartelin.yitu.YituTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartelin.yitu.R;
import com.gartelin.yitu.SeedUser;
import com.gartelin.yitu.YituTestSupport;
import com.gartelin.yitu.activity.ActivityCpImgList;
import com.gartelin.yitu.bean.ChannelBean;
import com.gartelin.yitu.fragment.FragmentCpAll;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import stubserver.picture.PictureServer;

/** All CPs by section against the replacement picture server. */
@RunWith(RobolectricTestRunner.class)
public class ActivityCpAllTest {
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
     * Scans the activity's fragments for the one whose ARGS_ID argument equals the section id. It
     * assumes every attached fragment has arguments and a view, and it throws an AssertionError
     * naming the section when none matches.
     */
    private static RecyclerView grid(ActivityCpAll activity, String section) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (section.equals(f.getArguments().getString(FragmentCpAll.ARGS_ID))) {
                return f.getView().findViewById(R.id.recy_cp);
            }
        }
        throw new AssertionError("no page of section " + section);
    }

    @Test
    public void showsATabPerSectionLoadsMoreCpsWhenScrolledDownAndACpOpensItsAlbums() throws Exception {
        // Two sections, with ids 1 and 3, so the tab at index 1 carries the second section's name.
        ArrayList<ChannelBean> sections = new ArrayList<>(Arrays.asList(new Gson().fromJson(
                "[{\"type_id\":\"1\",\"type_name\":\"风景\"},{\"type_id\":\"3\",\"type_name\":\"艺术\"}]", ChannelBean[].class)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCpAll.class)
                .putParcelableArrayListExtra(ActivityCpAll.CP_TYPE_EXTRA, sections);
        final ActivityCpAll activity = Robolectric.buildActivity(ActivityCpAll.class, intent).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("艺术", tabs.getTabAt(1).getText().toString());

        final RecyclerView first = grid(activity, "1");
        // The first page of section 1 brings 24 CPs.
        waitFor(() -> first.getAdapter().getItemCount() == 24);
        assertEquals("光影工作室", ((TextView) SeedUser.item(first, 0).findViewById(R.id.title)).getText().toString());
        // Scrolling to the end asks for the next page, which adds 3 more CPs for 27 in all, so the
        // new last cell is position 26.
        SeedUser.scrollDown(first);
        waitFor(() -> first.getAdapter().getItemCount() == 27);
        final View cell = SeedUser.item(first, 26);
        assertEquals("风景摄影师 26", ((TextView) cell.findViewById(R.id.title)).getText().toString());
        // The cell's image arrives after its text, so the test waits for a drawable instead of
        // checking it at once.
        waitFor(() -> ((ImageView) cell.findViewById(R.id.imageView)).getDrawable() != null);

        final RecyclerView second = grid(activity, "3");
        // The second section's page loads its 3 CPs even though its tab was never selected.
        waitFor(() -> second.getAdapter().getItemCount() == 3);

        // Tapping cell 26 starts the album list, and building that activity from the started
        // intent shows the intent carries enough for the CP's header and album to load.
        SeedUser.tap(first, 26);
        Intent albums = shadowOf(activity).getNextStartedActivity();
        final RecyclerView cpAlbums = Robolectric.buildActivity(ActivityCpImgList.class, albums).setup().get().findViewById(R.id.recyview);
        // header and the CP's album
        waitFor(() -> cpAlbums.getAdapter().getItemCount() == 2);
    }
}
