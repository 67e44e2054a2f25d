/*
 * Drives the category picker activity against a local picture server that each test starts. It
 * opens the picker with an incoming mTypeID of 2 and waits for the server's list of three entries.
 * It then checks that the entry for the incoming ID is shown selected, and what the picker returns
 * on a pick and on back. The second test opens the picker with the server down, waits for the
 * network-error layout, starts a new server and taps the error layout to load again. tearDown
 * stops whichever server the field holds, so a test that restarts the server must store the new
 * one there.
 */
package com.gartelin.yitu.ui.activity;

import static com.gartelin.yitu.YituTestSupport.click;
import static com.gartelin.yitu.YituTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import org.robolectric.RuntimeEnvironment;

import stubserver.picture.PictureServer;

/** The category picker against the replacement picture server. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTotalClassifyTest {
    /**
     * Reassigned in the dead-server test, so tearDown stops the server started last, not the
     * stopped one.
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

    private static ActivityTotalClassify open() {
        // Passes 2 as the current category; the first test expects the item at position 1 to be
        // shown selected for it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityTotalClassify.class).putExtra("mTypeID", 2);
        // setup() takes the activity through create, start and resume, but the list arrives later,
        // so callers poll with waitFor.
        return Robolectric.buildActivity(ActivityTotalClassify.class, intent).setup().get();
    }

    @Test
    public void showsTheChannelsWithTheCurrentOneAndReturnsThePickedOne() throws Exception {
        ActivityTotalClassify picker = open();
        final RecyclerView grid = picker.findViewById(R.id.recy_classfy);
        // The item count comes from the server's reply, so the check polls until three items are
        // bound.
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        assertTrue(SeedUser.item(grid, 1).isSelected());
        assertFalse(SeedUser.item(grid, 2).isSelected());
        assertEquals("艺术", ((TextView) SeedUser.item(grid, 2)).getText().toString());
        // Tapping position 2 ends the picker and returns that entry's ID, 3, and its name.
        SeedUser.tap(grid, 2);
        assertTrue(picker.isFinishing());
        // A pick is reported with result code 1, not RESULT_OK (-1).
        assertEquals(1, shadowOf(picker).getResultCode());
        assertEquals(3, shadowOf(picker).getResultIntent().getIntExtra("mTypeID", 0));
        assertEquals("艺术", shadowOf(picker).getResultIntent().getStringExtra("typeName"));

        // A second picker covers the back path: it finishes with mTypeID -1 in the result instead
        // of a picked ID.
        picker = open();
        click(picker.findViewById(R.id.back));
        assertTrue(picker.isFinishing());
        assertEquals(-1, shadowOf(picker).getResultIntent().getIntExtra("mTypeID", 0));
    }

    @Test
    public void aDeadServerShowsTheNetworkErrorAndATapOnItLoadsAgain() throws Exception {
        // Stopping the server before the activity opens makes its first load fail.
        server.stop();
        final ActivityTotalClassify picker = open();
        waitFor(() -> picker.findViewById(R.id.layout_net_error).getVisibility() == View.VISIBLE);
        server = YituTestSupport.startServer();
        click(picker.findViewById(R.id.layout_net_error));
        final RecyclerView grid = picker.findViewById(R.id.recy_classfy);
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        // After a successful retry the grid must be visible again, not left hidden behind the
        // error layout.
        assertEquals(View.VISIBLE, grid.getVisibility());
    }
}
