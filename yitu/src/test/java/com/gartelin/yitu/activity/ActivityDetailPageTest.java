/*
 * Robolectric tests drive ActivityDetailPage against a stub PictureServer, which is started fresh
 * before each test and stopped after it. `open` builds the page from the extras made by `album`
 * and waits until the pager has pages. It then lets another second pass so the counter, title and
 * like state are bound before any assertion. The main test walks through the image counter, like
 * and collect, long-press saving, the share sheet and the recommend page's tags. It then reopens
 * the same album to check that the server kept the like and collect, and that a recommended album
 * opens a new pager carrying its title and the current type. The second test checks that an
 * unknown album id leaves the pager empty and shows the error layout.
 */
package com.gartelin.yitu.activity;

import static com.gartelin.yitu.YituTestSupport.click;
import static com.gartelin.yitu.YituTestSupport.pass;
import static com.gartelin.yitu.YituTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartelin.yitu.R;
import com.gartelin.yitu.YituTestSupport;
import com.gartelin.yitu.ui.activity.ActivityDetailPageTag;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import stubserver.picture.PictureServer;

/** The album pager: the album's images, its ad and recommend pages, like, collect, save, share, and where the recommend page leads. */
@RunWith(RobolectricTestRunner.class)
public class ActivityDetailPageTest {
    /**
     * Each test gets its own server, kept here so tearDown can stop it.
     */
    private PictureServer server;

    @Before
    public void setUp() throws Exception {
        server = YituTestSupport.startServer();
        // The permissions are granted here so they already hold when a test builds its first
        // activity.
        YituTestSupport.grantStartPermissions();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Only the album id varies; the title and the type stay fixed. The last check in the main test
     * expects "type" to be handed on unchanged to the recommended album.
     */
    static Intent album(String id) {
        return new Intent().putExtra("groupid", id).putExtra("grouptitle", "晴空").putExtra("type", "风景");
    }

    private static ActivityDetailPage open(String id) throws Exception {
        final ActivityDetailPage page = Robolectric.buildActivity(ActivityDetailPage.class, album(id)).setup().get();
        final ViewPager pager = page.findViewById(R.id.vp);
        waitFor(() -> pager.getAdapter().getCount() > 0);
        pass(Duration.ofSeconds(1));
        return page;
    }

    /**
     * Both events use the down time as their start time. The 700 ms between them is longer than
     * Android's default long-press timeout of 500 ms, so the pager sees a long press rather than a
     * tap.
     */
    private static void longPress(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
        pass(Duration.ofMillis(700));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void showsTheAlbumLikesCollectsSavesSharesAndTheRecommendPageLeadsOn() throws Exception {
        ActivityDetailPage page = open("g1");
        ViewPager pager = page.findViewById(R.id.vp);
        // three images, the ad page and the recommend page
        assertEquals(5, pager.getAdapter().getCount());
        // The counter counts only the images: this is position 1 of the 3 images, not of the 5
        // pages.
        assertEquals("1/3", ((TextView) page.findViewById(R.id.tv_count)).getText().toString());
        assertEquals("晴空", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());

        click(page.findViewById(R.id.like));
        waitFor(() -> page.findViewById(R.id.like).isSelected());
        click(page.findViewById(R.id.collection));
        waitFor(() -> page.findViewById(R.id.collection).isSelected());

        // A long press on the pager shows the download layout, and its save button writes the
        // current image to disk.
        longPress(pager);
        assertEquals(View.VISIBLE, page.findViewById(R.id.download_img_layout).getVisibility());
        click(page.findViewById(R.id.save_img));
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "yitu");
        // Exactly one file is expected, because the test saves only once into the Pictures/yitu
        // folder.
        assertEquals(1, saved.listFiles().length);

        click(page.findViewById(R.id.share));
        View sheet = page.findViewById(R.id.rl_bottomshare_layout);
        assertEquals(View.VISIBLE, sheet.getVisibility());
        click(sheet.findViewById(R.id.share_sina));
        pass(Duration.ofSeconds(1));
        // Picking a share target hides the sheet again.
        assertEquals(View.GONE, sheet.getVisibility());

        // Index 4 is the last page, after images 0 to 2 and the ad at 3, so it is the recommend
        // page; its tags load only after it is shown.
        pager.setCurrentItem(4);
        pass(Duration.ofSeconds(1));
        final ViewGroup tags = page.findViewById(R.id.flowtaglayout);
        waitFor(() -> tags.getChildCount() == 3);
        click(tags.getChildAt(0));
        Intent tag = shadowOf(page).getNextStartedActivity();
        assertEquals(ActivityDetailPageTag.class.getName(), tag.getComponent().getClassName());
        assertEquals("11", tag.getStringExtra(ActivityDetailPageTag.EXTRA_TAG_ID));
        // Opening a tag starts the tag page with that tag's id and also finishes this pager.
        assertTrue(page.isFinishing());

        // the like and collect were kept by the server
        ActivityDetailPage again = open("g1");
        // The new instance shows both as selected without any click, so the state was read back
        // from the server.
        assertTrue(again.findViewById(R.id.like).isSelected());
        assertTrue(again.findViewById(R.id.collection).isSelected());
        ViewPager pager2 = again.findViewById(R.id.vp);
        pager2.setCurrentItem(4);
        pass(Duration.ofSeconds(1));
        View first = pager2.findViewById(R.id.imgwrapper1).findViewById(R.id.image1);
        // The recommended titles load asynchronously, so the test waits for a non-empty title and
        // then uses it as the expected "grouptitle" of the next page.
        waitFor(() -> ((TextView) pager2.findViewById(R.id.imgwrapper1).findViewById(R.id.title1)).getText().length() > 0);
        String title = ((TextView) pager2.findViewById(R.id.imgwrapper1).findViewById(R.id.title1)).getText().toString();
        click(first);
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(ActivityDetailPage.class.getName(), next.getComponent().getClassName());
        assertEquals(title, next.getStringExtra("grouptitle"));
        assertEquals("风景", next.getStringExtra("type"));
    }

    @Test
    public void anUnknownAlbumShowsTheServerError() throws Exception {
        final ActivityDetailPage page = Robolectric.buildActivity(ActivityDetailPage.class, album("nope")).setup().get();
        waitFor(() -> page.findViewById(R.id.layout_servererror).getVisibility() == View.VISIBLE);
        // An adapter count of zero means that not even the ad and recommend pages are added when
        // the album fails to load.
        assertEquals(0, ((ViewPager) page.findViewById(R.id.vp)).getAdapter().getCount());
    }
}
