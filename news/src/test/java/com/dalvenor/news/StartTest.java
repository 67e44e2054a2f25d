/*
 * Robolectric tests of the app's start. They cover the splash activity's consent dialog, the
 * device registration and startup report on the stub server, and the hand-off to the main screen.
 * startToMainScreen walks that path once and is also used by StartNewsApp. The second test checks
 * that a checked don't-ask box skips the dialog on the next start, and that the splash ad comes
 * from the server and counts its click.
 */
package com.dalvenor.news;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalvenor.news.activity.MainActivity_;
import com.dalvenor.news.activity.ScreenActivity_;
import com.dalvenor.news.activity.WebIexploreActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest extends NewsTest {

    @Test
    public void firstStartAsksConsentRegistersDeviceAndOpensMainScreen() throws Exception {
        startToMainScreen(server);
    }

    /** From the launcher to the main screen with its news list filled. */
    static MainActivity_ startToMainScreen(final stubserver.news.NewsServer server) throws Exception {
        // The consent dialog is up right after setup. Accepting it lets the splash finish and
        // start the main screen.
        final ScreenActivity_ splash = Robolectric.buildActivity(ScreenActivity_.class).setup().get();
        AlertDialog consent = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), next.getComponent().getClassName());
        // Goes on only once exactly one device is registered and a startup report has arrived.
        waitFor(() -> server.store.devices.size() == 1 && server.store.reports.containsKey("startup"));

        // The main screen is built from the splash's recorded intent, since Robolectric does not
        // start it.
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, next).setup().get();
        final ListView list = (ListView) main.findViewById(R.id.rec_news_content);
        // More than five rows in the recommend list means the news has loaded.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 5);
        // Runs the main looper 40 times, 50 ms apart (about 2 seconds), before the screen is
        // returned.
        for (int i = 0; i < 40; i++, Thread.sleep(50)) shadowOf(android.os.Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void nextStartShowsServerSplashAdWhoseTapOpensTheAdPage() throws Exception {
        ScreenActivity_ first = Robolectric.buildActivity(ScreenActivity_.class).setup().get();
        AlertDialog consent = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((CheckBox) consent.findViewById(R.id.doNotAskView)).setChecked(true);
        // Don't-ask is checked before accepting, so the next start must show no dialog.
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> first.isFinishing());

        // Clears the recorded dialogs, so the null check below only sees a dialog from the second
        // start.
        ShadowAlertDialog.reset();
        final ScreenActivity_ splash = Robolectric.buildActivity(ScreenActivity_.class).setup().get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        final ImageView ad = (ImageView) splash.findViewById(R.id.screen_img);
        // The ad image is waited for instead of being expected right after setup.
        waitFor(() -> ad.getDrawable() != null);
        ad.performClick();
        Intent page = shadowOf(splash).getNextStartedActivity();
        // Tapping the ad opens the web page activity with the ad's URL, and the server then counts
        // one click for ad1.
        assertEquals(WebIexploreActivity_.class.getName(), page.getComponent().getClassName());
        assertEquals("http://ads.example/spring", page.getStringExtra("url"));
        waitFor(() -> Integer.valueOf(1).equals(server.store.adClicks.get("ad1")));
        // The second start does not register the device again.
        assertEquals(1, server.store.devices.size());
    }
}
