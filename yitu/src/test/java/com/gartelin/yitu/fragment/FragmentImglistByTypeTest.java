/*
 * Hosts FragmentImglistByType for type 2 in a FragmentHost, against a PictureServer that is
 * started before the test and stopped after it. The test waits for five album rows, clicks the
 * first, and checks that the started ActivityDetailPage received the type name as its type extra.
 * It then stops the server and hosts a new fragment for the same type; five rows showing with no
 * server running mean the first page was kept from the earlier load.
 */
package com.gartelin.yitu.fragment;

import static com.gartelin.yitu.YituTestSupport.click;
import static com.gartelin.yitu.YituTestSupport.pass;
import static com.gartelin.yitu.YituTestSupport.waitFor;
import static com.gartelin.yitu.fragment.FragmentHost.list;
import static com.gartelin.yitu.fragment.FragmentHost.started;
import static org.junit.Assert.assertEquals;

import com.gartelin.yitu.YituTestSupport;
import com.gartelin.yitu.activity.ActivityDetailPage;
import com.gartelin.yitu.bean.TypeBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubserver.picture.PictureServer;

/** A channel's albums, in the screen that hosts them: an album opens its pager; without the server the kept first page shows. */
@RunWith(RobolectricTestRunner.class)
public class FragmentImglistByTypeTest {
    /**
     * Started before each test and stopped after it, so every test begins with a running server.
     */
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
    public void aChannelListOpensAnAlbumAndKeepsItsFirstPage() throws Exception {
        TypeBean type = new TypeBean();
        type.typeId = "2";
        type.typeName = "城市";
        FragmentHost host = FragmentHost.host(FragmentImglistByType.newInstance(type));
        waitFor(() -> list(host).getAdapter().getItemCount() == 5);
        // One second passes before the first row's view holder is fetched and clicked.
        pass(Duration.ofSeconds(1));
        click(list(host).findViewHolderForAdapterPosition(0).itemView);
        // started() also checks that the class is ActivityDetailPage before the type extra is
        // read.
        assertEquals("城市", started(host, ActivityDetailPage.class).getStringExtra("type"));

        server.stop();
        // A new host and a new fragment, so the five rows can only come from data kept from the
        // first load and not from the network.
        FragmentHost again = FragmentHost.host(FragmentImglistByType.newInstance(type));
        waitFor(() -> list(again).getAdapter().getItemCount() == 5);
    }
}
