/*
 * Builds the guide activity once and drives it through Robolectric. Setup alone must clear the
 * stored first-run flag. The test then reads the pager's page count, the dot drawables and each
 * page's button visibility, before and after jumping to the last page. A click on that button must
 * start the home activity and finish the guide.
 */
package com.gartelin.yitu.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.gartelin.yitu.R;
import com.gartelin.yitu.YituTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The first-run guide: three pages with dots, the last page's button opens home. */
@RunWith(RobolectricTestRunner.class)
public class ActivityGuideTest {
    @Test
    public void threePagesWithDotsAndTheLastPageButtonOpensHome() {
        ActivityGuide guide = Robolectric.buildActivity(ActivityGuide.class).setup().get();
        // The default is true, so false can only come from the activity writing the flag during
        // setup.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(guide).getBoolean("isFirst", true));
        ViewPager pager = guide.findViewById(R.id.vp_content);
        assertEquals(3, pager.getAdapter().getCount());
        // The shadow records which drawable resource built the dot's background, so the selected
        // state is compared without rendering anything.
        int selected = shadowOf(guide.findViewById(R.id.v_guide_1).getBackground()).getCreatedFromResId();
        assertEquals(R.drawable.bg_guide_point_select, selected);

        // Jumping to index 2 must move the selected drawable from the first dot to the third.
        pager.setCurrentItem(2);
        assertEquals(R.drawable.bg_guide_point_select, shadowOf(guide.findViewById(R.id.v_guide_3).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.bg_guide_point, shadowOf(guide.findViewById(R.id.v_guide_1).getBackground()).getCreatedFromResId());
        // Reading child 2 relies on the pager holding the pages as children in page order; only
        // the last page shows its button.
        View button = pager.getChildAt(2).findViewById(R.id.button);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(View.GONE, pager.getChildAt(0).findViewById(R.id.button).getVisibility());

        YituTestSupport.click(button);
        // getNextStartedActivity returns the launch caused by the click, which must be the home
        // activity.
        assertEquals(ActivityDetailPage_Home.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
