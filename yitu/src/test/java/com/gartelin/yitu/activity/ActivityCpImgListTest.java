/*
 * Opens the album list of CP 101 from an intent holding only its id, and walks it against the
 * replacement server: the header, the first page, the last page on scrolling, following, and
 * opening an album. The follow is sent to the server, so a second screen built afterwards must
 * show the CP as already followed.
 */
package com.gartelin.yitu.activity;

import static com.gartelin.yitu.YituTestSupport.click;
import static com.gartelin.yitu.YituTestSupport.pass;
import static com.gartelin.yitu.YituTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.gartelin.yitu.R;
import com.gartelin.yitu.YituTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubserver.picture.PictureServer;

/** A CP's album list opened by its id: header, pages of albums, follow, an album opens its pager. */
@RunWith(RobolectricTestRunner.class)
public class ActivityCpImgListTest {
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
     * Only cpid is set; the screen loads the header and the albums by itself.
     */
    private static ActivityCpImgList open() {
        return Robolectric.buildActivity(ActivityCpImgList.class, new Intent().putExtra("cpid", "101")).setup().get();
    }

    @Test
    public void showsTheCpPagesItsAlbumsFollowsAndOpensAnAlbum() throws Exception {
        final ActivityCpImgList list = open();
        final RecyclerView recycler = list.findViewById(R.id.recyview);
        // header and ten albums
        waitFor(() -> recycler.getAdapter().getItemCount() == 11);
        // The header row sits at adapter position 0 and can also be found by the header id.
        assertEquals("光影工作室", ((TextView) list.findViewById(R.id.header).findViewById(R.id.title)).getText().toString());
        // A second of clock passes so posted work runs before the header row is read by its
        // adapter position.
        pass(Duration.ofSeconds(1));
        TextView headerFollow = recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.follow);
        assertEquals("关注", headerFollow.getText().toString());

        // the last page comes when the list stops at its end
        recycler.smoothScrollBy(0, 100000);
        // smoothScrollBy runs on the looper's clock, so each round moves the clock 100 ms until
        // the scroll stops and the last page adds 2 albums, 13 rows in all.
        waitFor(() -> {
            pass(Duration.ofMillis(100));
            return recycler.getAdapter().getItemCount() == 13;
        });

        // The follow goes through the server, so the label change is waited for instead of
        // asserted.
        click(list.findViewById(R.id.header).findViewById(R.id.follow));
        waitFor(() -> "已关注".contentEquals(((TextView) list.findViewById(R.id.header).findViewById(R.id.follow)).getText()));

        // Back at the top, position 1 is the first album, and tapping its image starts
        // ActivityDetailPage with that album's group id, g1.
        recycler.scrollToPosition(0);
        pass(Duration.ofSeconds(1));
        click(recycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageView));
        Intent album = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityDetailPage.class.getName(), album.getComponent().getClassName());
        assertEquals("g1", album.getStringExtra("groupid"));

        // the follow was kept by the server
        final ActivityCpImgList again = open();
        // This new screen reads the follow state from the server, so the followed label shows the
        // follow was stored.
        waitFor(() -> "已关注".contentEquals(((TextView) again.findViewById(R.id.header).findViewById(R.id.follow)).getText()));
    }
}
