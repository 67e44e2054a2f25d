/*
 * One Robolectric test opens ActivityHotList on tab 1 through the "initpos" extra and reads the
 * month tab's list from its fragment. It checks the ten albums served by the stub server, the rank
 * prefix on the top title, and that tapping the top album starts the album pager with that album's
 * id.
 */
package com.gartelin.yitu.activity;

import static com.gartelin.yitu.YituTestSupport.click;
import static com.gartelin.yitu.YituTestSupport.pass;
import static com.gartelin.yitu.YituTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.gartelin.yitu.R;
import com.gartelin.yitu.YituTestSupport;
import com.gartelin.yitu.fragment.FragmentHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubserver.picture.PictureServer;

/** The album ranking opened on its month tab: the albums of the last 30 days, most liked first; an album opens its pager. */
@RunWith(RobolectricTestRunner.class)
public class ActivityHotListTest {
    private PictureServer server;

    @Before
    public void setUp() throws Exception {
        server = YituTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void opensOnTheMonthTabAndAnAlbumOpensItsPager() throws Exception {
        ActivityHotList ranking = Robolectric.buildActivity(ActivityHotList.class, new Intent().putExtra("initpos", 1)).setup().get();
        ViewPager pager = ranking.findViewById(R.id.vp);
        // The pager is already on the month tab right after setup, before anything has loaded.
        assertEquals(1, pager.getCurrentItem());
        pass(Duration.ofSeconds(1));
        // The fragment's view must exist before it can be searched, which is why this comes after
        // the one-second pass.
        RecyclerView month = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView().findViewById(R.id.recyview);
        waitFor(() -> month.getAdapter().getItemCount() == 10);
        pass(Duration.ofSeconds(1));
        // The title is the rank, a dot and a space, then the album title; position 0 holds the
        // most liked album.
        assertEquals("1. 晴空", ((TextView) month.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title)).getText().toString());
        // The tap goes to the clickshade overlay on the item, not to the title.
        click(month.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.clickshade));
        // The top album's id travels to the pager as "groupid".
        assertEquals("g1", FragmentHost.started(ranking, ActivityDetailPage.class).getStringExtra("groupid"));
    }
}
