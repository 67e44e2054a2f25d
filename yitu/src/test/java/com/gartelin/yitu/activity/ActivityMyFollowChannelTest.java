/*
 * One Robolectric test chains three screens: ActivityMyFollowChannel, ActivityMyFollowTags and
 * ActivitySearchTag, each built from the intent its predecessor started. It follows a channel, a
 * hot tag and a searched tag. Fresh instances then read those follows back from the stub server.
 * Finally it unfollows a tag and the channel through the still-open screens and checks a third
 * visit against the server's state.
 */
package com.gartelin.yitu.activity;

import static com.gartelin.yitu.YituTestSupport.click;
import static com.gartelin.yitu.YituTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gartelin.yitu.R;
import com.gartelin.yitu.YituTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.picture.PictureServer;

/** Followed channels, then followed and hot tags, then tag search; every follow reaches the picture server. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMyFollowChannelTest {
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
     * The generic return of findViewById lets the result come back as a ViewGroup without casts at
     * each call site.
     */
    private static ViewGroup group(android.app.Activity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void followAChannelAHotTagAndASearchedTag_unfollowsStickToo() throws Exception {
        final ActivityMyFollowChannel channels = Robolectric.buildActivity(ActivityMyFollowChannel.class).setup().get();
        waitFor(() -> group(channels, R.id.myfollow_channel_channels).getChildCount() == 3);
        // Three channels are listed; tapping the second one follows it.
        click(group(channels, R.id.myfollow_channel_channels).getChildAt(1));

        click(channels.findViewById(R.id.myfollow_tags));
        Intent toTags = shadowOf(channels).getNextStartedActivity();
        final ActivityMyFollowTags tags = Robolectric.buildActivity(ActivityMyFollowTags.class, toTags).setup().get();
        waitFor(() -> group(tags, R.id.hottags_container).getChildCount() == 4);
        TextView hot = (TextView) group(tags, R.id.hottags_container).getChildAt(0);
        String hotName = hot.getText().toString();
        click(hot);
        // Following moves the tag between containers at once, with no wait: the followed list goes
        // from 0 to 1 and the hot list from 4 to 3.
        assertEquals(1, group(tags, R.id.myfollow_tags_container).getChildCount());
        assertEquals(3, group(tags, R.id.hottags_container).getChildCount());

        click(tags.findViewById(R.id.search_button));
        Intent toSearch = shadowOf(tags).getNextStartedActivity();
        final ActivitySearchTag search = Robolectric.buildActivity(ActivitySearchTag.class, toSearch).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("色");
        click(search.findViewById(R.id.search_search));
        final ViewGroup results = search.findViewById(R.id.search_recy);
        waitFor(() -> results.getChildCount() == 1);
        TextView follow = results.getChildAt(0).findViewById(R.id.tv_follow);
        assertEquals("关注", follow.getText().toString());
        click(follow);
        // The label switches from "关注" to "已关注" as soon as the click is handled.
        assertEquals("已关注", follow.getText().toString());

        // a new visit reads the follows back from the server
        final ActivityMyFollowChannel again = Robolectric.buildActivity(ActivityMyFollowChannel.class).setup().get();
        waitFor(() -> group(again, R.id.myfollow_channel_channels).getChildCount() == 3);
        assertTrue(group(again, R.id.myfollow_channel_channels).getChildAt(1).isSelected());
        // The title ends with the number of followed tags in brackets: 2, the hot tag plus the
        // searched one.
        waitFor(() -> ((TextView) again.findViewById(R.id.tv_title)).getText().toString().endsWith("(2)"));
        ViewGroup followed = again.findViewById(R.id.rl_tagcontainer);
        // The tag followed later, from the search, is listed first.
        assertEquals("色彩", ((TextView) followed.getChildAt(0)).getText().toString());
        assertEquals(hotName, ((TextView) followed.getChildAt(1)).getText().toString());

        // the hot tags leave out the followed ones
        click(again.findViewById(R.id.myfollow_tags));
        final ActivityMyFollowTags tagsAgain = Robolectric.buildActivity(ActivityMyFollowTags.class, shadowOf(again).getNextStartedActivity()).setup().get();
        assertEquals(2, group(tagsAgain, R.id.myfollow_tags_container).getChildCount());
        // Of the 4 hot tags, 2 are followed now, which leaves 2. So the searched tag is one of the
        // hot tags as well.
        waitFor(() -> group(tagsAgain, R.id.hottags_container).getChildCount() == 2);

        // Child 0 is the searched tag, so this unfollows it. The next click untaps the channel on
        // the second screen, which is still alive.
        click(group(tagsAgain, R.id.myfollow_tags_container).getChildAt(0));
        click(group(again, R.id.myfollow_channel_channels).getChildAt(1));
        final ActivityMyFollowChannel third = Robolectric.buildActivity(ActivityMyFollowChannel.class).setup().get();
        waitFor(() -> group(third, R.id.myfollow_channel_channels).getChildCount() == 3);
        assertFalse(group(third, R.id.myfollow_channel_channels).getChildAt(1).isSelected());
        waitFor(() -> ((TextView) third.findViewById(R.id.tv_title)).getText().toString().endsWith("(1)"));
        // Only the hot tag is left, so the count drops to (1) and that tag moves to position 0.
        assertEquals(hotName, ((TextView) ((ViewGroup) third.findViewById(R.id.rl_tagcontainer)).getChildAt(0)).getText().toString());
    }
}
