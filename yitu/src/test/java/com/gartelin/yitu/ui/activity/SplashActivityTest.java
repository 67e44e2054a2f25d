/*
 * Runs the launcher activity against a local picture server through each of its routes to the next
 * screen. It covers the splash advert with its skip countdown, a tap through to the advert's
 * landing page and back, a later run with no server, and a refused storage permission. The
 * first-run flag is the default-preferences boolean isFirst, which reads as true when absent and
 * decides between the guide and home. The first test checks that isFirst is written as false once
 * the guide opens. pass advances the clock so the countdown and the delayed hand-off run inside
 * the test.
 */
package com.gartelin.yitu.ui.activity;

import static com.gartelin.yitu.YituTestSupport.pass;
import static com.gartelin.yitu.YituTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.gartelin.sdk.Activity.WebViewActivity;
import com.gartelin.sdk.view.MediaView;
import com.gartelin.yitu.R;
import com.gartelin.yitu.YituTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import stubserver.picture.PictureServer;

/** The launcher: copyright, splash ad with its skip countdown, then the guide on first run or home. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private PictureServer server;

    @Before
    public void setUp() throws Exception {
        server = YituTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String next(SplashActivity splash) {
        // Removes the next started intent and returns its class name; this throws a
        // NullPointerException if nothing has been started.
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstRunShowsTheAdCountingDownThenTheGuide() throws Exception {
        YituTestSupport.grantStartPermissions();
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        assertTrue(((TextView) splash.findViewById(R.id.tv_copy_right)).getText().toString().contains(year));
        final TextView skip = splash.findViewById(R.id.jumpad);
        // The skip button is only shown once the advert has loaded.
        waitFor(() -> skip.getVisibility() == View.VISIBLE);
        // The countdown starts at 3 in the skip format and drops by one each second, so it reads 2
        // after one second.
        assertEquals(splash.getString(R.string.skip, 3), skip.getText().toString());
        pass(Duration.ofSeconds(1));
        assertEquals(splash.getString(R.string.skip, 2), skip.getText().toString());

        // Three more seconds run the countdown out; with isFirst unset, the guide is started.
        pass(Duration.ofSeconds(3));
        assertEquals(ActivityGuide.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(splash).getBoolean("isFirst", true));
    }

    @Test
    public void backFromTheAdsLandingPageGoesOnToTheGuide() throws Exception {
        YituTestSupport.grantStartPermissions();
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final MediaView ad = splash.findViewById(R.id.ad_view);
        waitFor(() -> ad.getChildCount() > 0);
        // Clicks the advert's first child view, which starts the landing-page WebViewActivity.
        ad.getChildAt(0).performClick();
        // Builds the landing activity from the intent the splash started, so its back handling can
        // be driven.
        WebViewActivity landing = Robolectric.buildActivity(WebViewActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        landing.onBackPressed();
        // The guide is started by the landing activity, not by the splash.
        assertEquals(ActivityGuide.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterRunWithoutAnAdGoesOnToHome() throws Exception {
        YituTestSupport.grantStartPermissions();
        // With no server there is no advert, so the skip button must stay GONE.
        server.stop();
        // commit() writes synchronously, so the flag is stored before the splash reads it.
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit()
                .putBoolean("isFirst", false).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Three seconds without an advert are enough for the hand-off to home.
        pass(Duration.ofSeconds(3));
        assertEquals(View.GONE, splash.findViewById(R.id.jumpad).getVisibility());
        assertEquals(ActivityDetailPage_Home.class.getName(), next(splash));
    }

    @Test
    public void refusedStoragePermissionShowsTheRationaleThenGoesOn() throws Exception {
        // No permissions are granted here, so the splash asks for external storage write access
        // when it starts.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        // The denial is delivered by hand under request code 201.
        splash.onRequestPermissionsResult(201, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The rationale dialog cannot be cancelled, so a choice has to be made.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(splash.getString(R.string.accessSDCard),
                ((TextView) dialog.findViewById(R.id.tv_permission_text)).getText().toString());

        // The negative button shows the no-permission toast, and the splash still goes on to the
        // guide afterwards.
        YituTestSupport.click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(splash.getString(R.string.no_permission), ShadowToast.getTextOfLatestToast());
        // Five seconds covers the delay before the guide is started.
        pass(Duration.ofSeconds(5));
        assertEquals(ActivityGuide.class.getName(), next(splash));
    }
}
