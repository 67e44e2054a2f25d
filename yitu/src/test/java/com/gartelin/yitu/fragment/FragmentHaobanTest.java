package com.gartelin.yitu.fragment;

import static com.gartelin.yitu.YituTestSupport.click;
import static com.gartelin.yitu.YituTestSupport.pass;
import static com.gartelin.yitu.YituTestSupport.waitFor;
import static com.gartelin.yitu.fragment.FragmentHost.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

/** The CP directory, in the screen that hosts it: a follow in a CP's row shows in the header of recommended CPs too. */
@RunWith(RobolectricTestRunner.class)
public class FragmentHaobanTest {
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
    public void followsACpInItsRowAndItsHeader() throws Exception {
        FragmentHost host = FragmentHost.host(FragmentHaoban.newInstance());
        // the header of recommended CPs and the first ten CP rows
        waitFor(() -> list(host).getAdapter().getItemCount() == 11);
        pass(Duration.ofSeconds(1));
        TextView follow = list(host).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.follow);
        assertEquals("关注", follow.getText().toString());
        click(follow);
        waitFor(() -> "已关注".contentEquals(follow.getText()));
        pass(Duration.ofSeconds(1));
        assertTrue(list(host).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.follow1).isSelected());
    }
}
