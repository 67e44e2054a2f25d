/*
 * The open helper builds the push preview from an intent carrying a group title, a group id and
 * three image URLs. The test checks the title and the three preview views. The go button must
 * start the group screen at index 0, flagged as coming from a push, and must finish the dialog. On
 * a second dialog, the third preview must start the group screen at index 2.
 */
package com.gartelin.yitu.ui.activity;

import static com.gartelin.yitu.YituTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartelin.yitu.R;
import com.gartelin.yitu.YituTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The push preview of a group. */
@RunWith(RobolectricTestRunner.class)
public class ActivityPushDialogTest {
    /**
     * Each call builds a new dialog from the same extras, so tests can open it again after an
     * earlier one has finished.
     */
    private static ActivityPushDialog open() {
        Intent intent = new Intent().putExtra(ActivityPushDialog.EXTRA_ZUTU_TITLE, "玫瑰 5").putExtra(ActivityPushDialog.EXTRA_ZUTU_ID, "1004")
                .putStringArrayListExtra(ActivityPushDialog.EXTRA_ZUTU_LIST, new ArrayList<>(Arrays.asList(
                        "http://127.0.0.1:1/img/sea.png", "http://127.0.0.1:1/img/sky.png", "http://127.0.0.1:1/img/forest.png")));
        return Robolectric.buildActivity(ActivityPushDialog.class, intent).setup().get();
    }

    @Test
    public void showsTheTitleAndPreviews_goOpensTheGroupAtItsFirstImageAndAPreviewAtItsOwn() throws Exception {
        YituTestSupport.forgetTaps();
        ActivityPushDialog dialog = open();
        assertEquals("玫瑰 5", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        ViewGroup previews = dialog.findViewById(R.id.rl_zutu_container);
        // One preview view per URL in the list.
        assertEquals(3, previews.getChildCount());

        click(dialog.findViewById(R.id.tv_goto));
        Intent group = shadowOf(dialog).getNextStartedActivity();
        assertEquals(ActivityDetailPageZutu.class.getName(), group.getComponent().getClassName());
        assertEquals("1004", group.getStringExtra(ActivityDetailPageZutu.EXTRA_CHANNEL_ID));
        // The default of -1 tells a missing extra apart from a real index 0.
        assertEquals(0, group.getIntExtra(ActivityDetailPageZutu.EXTRA_INIT_INDEX, -1));
        assertTrue(group.getBooleanExtra(ActivityDetailPageZutu.EXTRA_FROM_PUSH, false));
        assertTrue(dialog.isFinishing());

        // A second dialog is needed because the first one finished after the go button.
        ActivityPushDialog second = open();
        click(((ViewGroup) second.findViewById(R.id.rl_zutu_container)).getChildAt(2));
        // The preview's position in the container, 2, becomes the group's starting index.
        assertEquals(2, shadowOf(second).getNextStartedActivity().getIntExtra(ActivityDetailPageZutu.EXTRA_INIT_INDEX, -1));
    }
}
