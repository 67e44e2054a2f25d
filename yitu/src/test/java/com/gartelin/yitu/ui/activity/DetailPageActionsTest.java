/*
 * Exercises the actions on the home detail pager against a local picture server: like and collect,
 * sharing, saving on a long press, the screens opened from comment, tag, CP, link and group
 * previews, and the tag advert. Each test opens home through openHome. openHome waits until the
 * pager holds ten pages and the first page's title is shown, so the IDs asserted later (image
 * 5000, group 1000, CP 101, tag 11) belong to that page. Likes and collects are kept on the
 * server, and the like test depends on this when it opens a second home activity and expects both
 * to be selected.
 */
package com.gartelin.yitu.ui.activity;

import static com.gartelin.yitu.YituTestSupport.click;
import static com.gartelin.yitu.YituTestSupport.pass;
import static com.gartelin.yitu.YituTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartelin.yitu.R;
import com.gartelin.yitu.YituTestSupport;
import com.gartelin.yitu.activity.ActivityCommentImg;
import com.gartelin.yitu.activity.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import stubserver.picture.AdApi;
import stubserver.picture.PictureServer;

/** The actions every detail pager shares, driven from the home pager against the replacement servers. */
@RunWith(RobolectricTestRunner.class)
public class DetailPageActionsTest {
    private PictureServer server;

    @Before
    public void setUp() throws Exception {
        server = YituTestSupport.startServer();
        YituTestSupport.grantStartPermissions();
        YituTestSupport.forgetTaps();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Home, shown at its first page ("晴空 1", image 5000 of group 1000, CP 101, tags 11 and 12). */
    private static ActivityDetailPage_Home openHome() throws Exception {
        final ActivityDetailPage_Home home = Robolectric.buildActivity(ActivityDetailPage_Home.class).setup().get();
        // Polls until the adapter reports the ten pages loaded from the server.
        waitFor(() -> ((ViewPager) home.findViewById(R.id.vp_main)).getAdapter().getCount() == 10);
        // Advances time half a second before the title check, so posted work for the current page
        // can run.
        pass(Duration.ofMillis(500));
        // contentEquals compares against the CharSequence directly, so a spanned title still
        // matches.
        waitFor(() -> "晴空 1".contentEquals(((TextView) home.findViewById(R.id.rl_dantu_part).findViewById(R.id.title)).getText()));
        return home;
    }

    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // A hidden counter reads as "", so callers compare against "" where the count is zero.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    private static void longPress(Activity activity) {
        long now = SystemClock.uptimeMillis();
        // Down and up share the same down time and the point 100,100; only the up event's time
        // stamp is taken after the pause.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // One second between down and up is longer than the platform's default long-press timeout,
        // so the gesture counts as a long press.
        pass(Duration.ofSeconds(1));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void likeAndCollectAreCountedByTheServerAndCanBeTakenBack() throws Exception {
        final ActivityDetailPage_Home home = openHome();
        final View like = home.findViewById(R.id.bottom_like);
        final View collect = home.findViewById(R.id.bottom_collect);
        // The collect count is read before the tap because the seed data may already have
        // collectors; a hidden title counts as zero.
        String collectors = text(home, R.id.bottom_collect_title);
        click(like);
        waitFor(like::isSelected);
        click(collect);
        waitFor(collect::isSelected);
        assertEquals("1", text(home, R.id.bottom_like_title));
        // Example: a hidden collect title gives 0, so "1" is expected after the tap; a shown "4"
        // would give "5".
        assertEquals(String.valueOf((collectors.isEmpty() ? 0 : Integer.parseInt(collectors)) + 1), text(home, R.id.bottom_collect_title));

        // A fresh activity must load the like and collect state back from the server to show both
        // as selected.
        final ActivityDetailPage_Home again = openHome();
        final View like2 = again.findViewById(R.id.bottom_like);
        assertTrue(like2.isSelected());
        assertTrue(again.findViewById(R.id.bottom_collect).isSelected());
        click(like2);
        waitFor(() -> !like2.isSelected());
        // With the like count back at zero the title is hidden, which text() reports as "".
        assertEquals("", text(again, R.id.bottom_like_title));

        // With the server down the next like fails: a network-error toast is shown and the button
        // stays unselected.
        server.stop();
        click(like2);
        waitFor(() -> again.getString(R.string.toast_net_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(like2.isSelected());
    }

    @Test
    public void sharingToAnInstalledAppIsCountedAndToAMissingOneFails() throws Exception {
        // Only the first share target's package is installed, so its share succeeds and the second
        // target's share fails.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        final ActivityDetailPage_Home home = openHome();
        // Installed after the activity opens, so the test relies on the installed-app check being
        // made when the share is tapped.
        shadowOf(home.getPackageManager()).installPackage(facebook);
        click(home.findViewById(R.id.bottom_share));
        View sheet = home.findViewById(R.id.rl_bottomshare_layout);
        assertEquals(View.VISIBLE, sheet.getVisibility());
        click(sheet.findViewById(R.id.share_facebook));
        // The share count only becomes "1" after the server has counted the share, hence the poll.
        waitFor(() -> "1".equals(text(home, R.id.bottom_share_title)));
        assertEquals(home.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());

        // The sheet is opened again; the sheet variable still refers to the same view.
        click(home.findViewById(R.id.bottom_share));
        click(sheet.findViewById(R.id.share_twitter));
        assertEquals(home.getString(R.string.share_fail), ShadowToast.getTextOfLatestToast());
        // A failed share leaves the count unchanged.
        assertEquals("1", text(home, R.id.bottom_share_title));
    }

    @Test
    public void longPressOffersToSaveTheImageInPictures() throws Exception {
        final ActivityDetailPage_Home home = openHome();
        longPress(home);
        View sheet = home.findViewById(R.id.download_img_layout);
        assertEquals(View.VISIBLE, sheet.getVisibility());
        click(sheet.findViewById(R.id.save_img));
        waitFor(() -> home.getString(R.string.save_success).equals(ShadowToast.getTextOfLatestToast()));
        // The image is saved under its image ID, 5000.jpg, in the 图片 subfolder of the public
        // Pictures directory.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "图片/5000.jpg");
        assertTrue(saved.length() > 0);
        // (Setting the wallpaper can't be run here: Robolectric 4.18.1's WallpaperManager needs an SDK 36 class.)
    }

    @Test
    public void commentTagCpLinkAndGroupOpenTheirScreensAndAGroupsNextMovesOn() throws Exception {
        final ActivityDetailPage_Home home = openHome();
        click(home.findViewById(R.id.bottom_comment));
        // getNextStartedActivity removes the intent it returns, so each later call sees only the
        // screen opened after it.
        Intent comment = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityCommentImg.class.getName(), comment.getComponent().getClassName());
        // Both IDs are passed as strings: image 5000 and its group 1000.
        assertEquals("5000", comment.getStringExtra("id"));
        assertEquals("1000", comment.getStringExtra("group_id"));

        // The first child of the tag row is tag 11.
        click(((ViewGroup) home.findViewById(R.id.rl_tagcontainer)).getChildAt(0));
        Intent tag = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityDetailPageTag.class.getName(), tag.getComponent().getClassName());
        assertEquals("11", tag.getStringExtra(ActivityDetailPageTag.EXTRA_TAG_ID));

        click(home.findViewById(R.id.cp_title));
        Intent cp = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityDetailPageCp.class.getName(), cp.getComponent().getClassName());
        assertEquals("101", cp.getStringExtra(ActivityDetailPageCp.EXTRA_CP_ID));

        click(home.findViewById(R.id.ll_link));
        Intent link = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), link.getComponent().getClassName());
        // The link URL is the server's base URL followed by page/ and the image ID.
        assertEquals(server.url() + "page/5000", link.getStringExtra(WebViewActivity.EXTRA_URL));

        final ViewPager pager = home.findViewById(R.id.vp_main);
        // Page index 4 is a group page; its preview row fills with three thumbnails.
        pager.setCurrentItem(4);
        pass(Duration.ofMillis(500));
        final ViewGroup previews = home.findViewById(R.id.rl_zutu_container);
        waitFor(() -> previews.getChildCount() == 3);
        // Tapping the second thumbnail opens the group viewer for group 1004 at index 1.
        click(previews.getChildAt(1));
        Intent group = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityDetailPageZutu.class.getName(), group.getComponent().getClassName());
        assertEquals("1004", group.getStringExtra(ActivityDetailPageZutu.EXTRA_CHANNEL_ID));
        assertEquals(1, group.getIntExtra(ActivityDetailPageZutu.EXTRA_INIT_INDEX, -1));

        // A RESULT_OK reply from the group viewer with next set to true moves home on by one page,
        // from 4 to 5.
        shadowOf(home).receiveResult(group, Activity.RESULT_OK, new Intent().putExtra("next", true));
        assertEquals(5, pager.getCurrentItem());
    }

    @Test
    public void theTagAdShowsAndReportsItsShowAndClick_aPageWithoutTagsHasNoTagRow() throws Exception {
        final ActivityDetailPage_Home home = openHome();
        final TextView ad = home.findViewById(R.id.ad_tag);
        // The advert is loaded asynchronously, so its visibility is polled.
        waitFor(() -> ad.getVisibility() == View.VISIBLE);
        assertEquals("Frames for your photos", ad.getText().toString());
        final AdApi ads = AdApi.of(server);
        // Polls the server's reports until the impression path for ad 1004 with the app's package
        // appears.
        waitFor(() -> ads.reports().contains("/ad/imp/1004?app=com.gartelin.yitu"));

        click(ad);
        Intent landing = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, landing.getAction());
        // A click opens the landing URL with ACTION_VIEW and, separately, reports the click to the
        // server.
        assertEquals(server.url() + "ad/landing/1004", landing.getDataString());
        waitFor(() -> ads.reports().contains("/ad/click/1004?app=com.gartelin.yitu"));

        ((ViewPager) home.findViewById(R.id.vp_main)).setCurrentItem(8);
        // The page at index 8 ("日落 9") has no tags, so the whole tag row must be GONE.
        pass(Duration.ofMillis(500));
        waitFor(() -> "日落 9".contentEquals(((TextView) home.findViewById(R.id.rl_dantu_part).findViewById(R.id.title)).getText()));
        assertEquals(View.GONE, home.findViewById(R.id.rl_tagcontainer).getVisibility());
    }
}
