/*
 * Hosts FragmentZuixian in a FragmentHost against a per-test PictureServer and follows two paths
 * out of the list. Eleven items are expected: ten albums plus a row of ranking entries at position
 * 3 with view type 2. Clicking image3 in that row must start ActivityHotList with initpos 2.
 * Clicking the CP region of row 0 must start ActivityCpImgList for cpid 101.
 */
package com.gartelin.yitu.fragment;

import static com.gartelin.yitu.YituTestSupport.click;
import static com.gartelin.yitu.YituTestSupport.pass;
import static com.gartelin.yitu.YituTestSupport.waitFor;
import static com.gartelin.yitu.fragment.FragmentHost.list;
import static com.gartelin.yitu.fragment.FragmentHost.started;
import static org.junit.Assert.assertEquals;

import com.gartelin.yitu.R;
import com.gartelin.yitu.YituTestSupport;
import com.gartelin.yitu.activity.ActivityCpImgList;
import com.gartelin.yitu.activity.ActivityHotList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubserver.picture.PictureServer;

/** The latest albums, in the screen that hosts them: the ranking entries lead to the ranking, a CP to its albums. */
@RunWith(RobolectricTestRunner.class)
public class FragmentZuixianTest {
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
    public void theLatestListLeadsToTheRankingAndToACp() throws Exception {
        FragmentHost host = FragmentHost.host(FragmentZuixian.newInstance());
        // ten albums and the ranking entries after the third
        waitFor(() -> list(host).getAdapter().getItemCount() == 11);
        // View type 2 marks the ranking row, which comes right after the first three albums at
        // positions 0 to 2.
        assertEquals(2, list(host).getAdapter().getItemViewType(3));
        // Scrolling to position 3 and letting a second pass gives that row a view holder before
        // its image is clicked.
        list(host).scrollToPosition(3);
        pass(Duration.ofSeconds(1));
        click(list(host).findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.image3));
        // image3 in the ranking row leads to the ranking with initpos 2; started() fails first if
        // a different screen was started.
        assertEquals(2, started(host, ActivityHotList.class).getIntExtra("initpos", -1));
        // Back to the top so that row 0 has a view holder again for the CP click.
        list(host).scrollToPosition(0);
        pass(Duration.ofSeconds(1));
        click(list(host).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cpregion));
        // The CP region of the first album passes that album's CP id, 101, to the CP's album list.
        assertEquals("101", started(host, ActivityCpImgList.class).getStringExtra("cpid"));
    }
}
