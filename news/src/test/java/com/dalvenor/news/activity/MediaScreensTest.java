/*
 * Drives the full-size image screen and the video player under Robolectric against the test server
 * from the base class, checking what users see and what each tap starts. Each video test first
 * registers a 65-second media entry with the shadow media player. It then reaches the player
 * through the intent that a real list row starts, and advances the main looper's clock to move
 * playback forward. The tap helper turns a fraction of a view's width into a down/up pair sent
 * through the window, so the touches reach views the way a finger's would, and it then idles the
 * looper.
 */
package com.dalvenor.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dalvenor.news.NewsTest;
import com.dalvenor.news.R;
import com.dalvenor.news.fragment.NewsListFragment;
import com.dalvenor.news.fragment.NewsListTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaScreensTest extends NewsTest {

    @Test
    public void fullImageSharesItsFileStartsSettingTheWallpaperAndClosesOnATap() throws Exception {
        // The screen takes its image address from the "url" extra. imagePath turning non-null
        // shows the file has been fetched, and sharing needs that file.
        final ImageBigSeeActivity_ image = Robolectric.buildActivity(ImageBigSeeActivity_.class,
                new Intent().putExtra("url", server.url() + "img/river.png")).setup().get();
        waitFor(() -> image.imagePath != null);
        assertEquals(View.VISIBLE, image.photoView.getVisibility());
        image.findViewById(R.id.tv_share).performClick();
        // Sharing starts a chooser. The real share intent is inside it as EXTRA_INTENT, and its
        // stream must be the file URI of the downloaded image path.
        Intent share = shadowOf(image).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(new java.io.File(image.imagePath)), share.getParcelableExtra(Intent.EXTRA_STREAM));
        image.findViewById(R.id.tv_set_as_wallpaper).performClick();
        // Setting the wallpaper is checked only as far as the toast it shows straight away.
        assertEquals("开始设置", ShadowToast.getTextOfLatestToast());
        // A tap on the photo closes the screen.
        image.photoView.performClick();
        assertTrue(image.isFinishing());
    }

    @Test
    public void fullImageThatCannotBeLoadedSaysSoAndSharesNothing() throws Exception {
        final ImageBigSeeActivity_ image = Robolectric.buildActivity(ImageBigSeeActivity_.class,
                new Intent().putExtra("url", server.url() + "img/none.png")).setup().get();
        // none.png is not served, so the load fails and the hint view appears. The share button
        // then has no file, and it only shows a failure toast.
        waitFor(() -> image.hintView.getVisibility() == View.VISIBLE);
        image.findViewById(R.id.tv_share).performClick();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void videoFromItsListRowPlaysFromTheStartShowsItsTimesAndATapShowsTheBarThatPausesAndSeeks() throws Exception {
        // the player plays only the source registered here, so this is the URL that the app gets
        String source = server.url() + "video/6002.mp4";
        // MediaInfo(65000, 0) gives a 65,000 ms duration with no preparation delay. The player
        // therefore shows 01:05 (65 s is 1 min 5 s) as its length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(65000, 0));
        Intent open = videoRow();
        assertEquals(0, open.getIntExtra("position", 0)); // from the start
        final VideoActivity_ video = Robolectric.buildActivity(VideoActivity_.class, open).setup().get();
        waitFor(() -> video.videoView.isPlaying());
        assertEquals("01:05", video.durationText.getText().toString());
        // Advancing the looper clock by 3,100 ms moves playback just past 3 s, so the position
        // reads 00:03.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals("00:03", video.positionText.getText().toString());
        // The seek bar's maximum is the duration in milliseconds, which is why a half-width tap
        // lands near 32,500.
        assertEquals(65000, video.progressSeekBar.getMax());
        // The control bar starts hidden while the video plays.
        assertEquals(View.GONE, video.toolbarLayout.getVisibility());
        tap(video, video.videoView, 0.5f);
        assertEquals(View.VISIBLE, video.toolbarLayout.getVisibility());
        tap(video, video.pauseButton, 0.5f);
        assertFalse(video.videoView.isPlaying());
        tap(video, video.pauseButton, 0.5f);
        assertTrue(video.videoView.isPlaying());
        // A tap at half the seek bar's width seeks to half of 65,000 ms, which is 32,500. The
        // 2,000 ms tolerance leaves room for the bar's inner offset and for playing time.
        tap(video, video.progressSeekBar, 0.5f);
        assertEquals(32500, video.videoView.getCurrentPosition(), 2000);
        // A further tap on the video view, this time at a fifth of its width, toggles the bar back
        // to hidden.
        tap(video, video.videoView, 0.2f);
        assertEquals(View.GONE, video.toolbarLayout.getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void videoLeftAndResumedGoesOnWhereItWas() throws Exception {
        String source = server.url() + "video/6002.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(65000, 0));
        ActivityController<VideoActivity_> controller = Robolectric.buildActivity(VideoActivity_.class, videoRow()).setup();
        final VideoActivity_ video = controller.get();
        waitFor(() -> video.videoView.isPlaying());
        // 5,100 ms of looper time gives a shown position of 00:05 before the screen is left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        assertEquals("00:05", video.positionText.getText().toString());
        // The full leave-and-return lifecycle runs here. Playback restarting from zero would fail
        // the check below, which allows 1,500 ms either way around 5,000.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5000, video.videoView.getCurrentPosition(), 1500);
    }

    @Test
    public void newsWithoutAVideoClosesThePlayer() throws Exception {
        // News 1001 yields no video address, so the screen shows a toast and finishes itself.
        final VideoActivity_ video = Robolectric.buildActivity(VideoActivity_.class, video("1001")).setup().get();
        waitFor(() -> video.isFinishing());
        assertEquals("获取视频地址失败", ShadowToast.getTextOfLatestToast());
    }

    /** A finger tap on the screen at a fraction of the view's width, halfway down it. */
    private static void tap(Activity screen, View view, float x) {
        // getLocationInWindow fills [left, top]. The touch point is left + width × x and top +
        // height / 2.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        // Both events share one down time and event time, which makes a zero-length tap.
        // Dispatching through the decor view lets the window route the events to whichever view is
        // under the point.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, action,
                    at[0] + view.getWidth() * x, at[1] + view.getHeight() / 2f, 0));
        }
        // Idling runs whatever the up event posted, so callers can assert right after the tap.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent that the video's row (6002, the second) of the 汽车 list starts, that channel shown first. */
    private static Intent videoRow() throws Exception {
        // Waiting for exactly two news makes sure the 6002 row exists before it is clicked.
        final NewsListFragment cars = NewsListTest.firstTab(6, "汽车");
        waitFor(() -> NewsListTest.news(cars) == 2);
        NewsListTest.row(cars, "6002").performClick();
        // The row starts its screen from the fragment's activity, so that activity's shadow holds
        // the intent.
        return shadowOf(cars.getActivity()).getNextStartedActivity();
    }

    /** The intent a news list row of a video starts. */
    private static Intent video(String id) {
        // Only the id changes between calls; "type" is always "1".
        return new Intent(RuntimeEnvironment.getApplication(), VideoActivity_.class).putExtra("type", "1")
                .putExtra("id", id);
    }
}
