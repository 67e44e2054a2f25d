/*
 * Runs the app's start-up path as one Robolectric test that produces screenshots rather than
 * assertions. It builds the splash activity, advances time until the splash has started its next
 * screen, and builds that screen from the captured intent. It then repeats the same hand-off from
 * the guide to the home screen. Each screen is built from the intent the previous one started, so
 * the order of the pass, waitFor and getNextStartedActivity calls matters.
 */
package com.gartelin.yitu;

import static com.gartelin.yitu.YituTestSupport.pass;
import static com.gartelin.yitu.YituTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.gartelin.yitu.ui.activity.ActivityDetailPage_Home;
import com.gartelin.yitu.ui.activity.ActivityGuide;
import com.gartelin.yitu.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.picture.PictureServer;

/**
 * The README's start command (not one of the tests): starts the replacement picture server, launches the splash
 * through the app's Application, lets the start-up run (splash ad, countdown) and writes the first screen after it
 * (the guide, on a first run) to target/yitu-first-screen.png; then takes the guide's button to home and writes
 * target/yitu-home.png. Drawing needs Robolectric's native graphics (x86-64 Linux, macOS).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartYituApp {
    @Test
    public void start() throws Exception {
        PictureServer server = YituTestSupport.startServer();
        YituTestSupport.grantStartPermissions();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        pass(Duration.ofSeconds(1));
        waitFor(() -> splash.findViewById(R.id.jumpad).getVisibility() == View.VISIBLE);
        // The next started activity is read only after this further countdown time has passed.
        pass(Duration.ofSeconds(4));
        Intent next = shadowOf(splash).getNextStartedActivity();
        ActivityGuide guide = Robolectric.buildActivity(ActivityGuide.class, next).setup().get();
        draw(guide, "target/yitu-first-screen.png");

        ViewPager pager = guide.findViewById(R.id.vp_content);
        // The button is then looked up in the pager's child at index 2.
        pager.setCurrentItem(2);
        YituTestSupport.click(pager.getChildAt(2).findViewById(R.id.button));
        ActivityDetailPage_Home home = Robolectric.buildActivity(ActivityDetailPage_Home.class,
                shadowOf(guide).getNextStartedActivity()).setup().get();
        pass(Duration.ofSeconds(1));
        // Home is drawn only after the loading layout inside vp_main is gone and one more second
        // has passed.
        waitFor(() -> home.findViewById(R.id.vp_main).findViewById(R.id.layout_loading).getVisibility() == View.GONE);
        pass(Duration.ofSeconds(1));
        draw(home, "target/yitu-home.png");
        server.stop();
    }

    private static void draw(Activity activity, String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The size comes from the qualifiers: w360dp-h640dp at xhdpi, a density of 2, gives 720 by
        // 1280 pixels.
        int w = activity.getResources().getDisplayMetrics().widthPixels, h = activity.getResources().getDisplayMetrics().heightPixels;
        // The decor view is measured and laid out to exactly the display size before drawing, so
        // the window fills the whole bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
