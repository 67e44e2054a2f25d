/*
 * Drives the ad SDK end to end against an in-process picture server. Each test points the SDK at
 * the server through the gartelin.ad.url system property and loads an ad through
 * GartelinADManager. It then checks one of three things: the views a MediaView builds, the
 * activity a click starts, or the report URLs the server has recorded. Callbacks write into the
 * loaded, error and shown fields, and waitFor polls those fields or the server's report list while
 * advancing Robolectric's main looper, so each asynchronous step is awaited before the next
 * assertion.
 */
package com.gartelin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartelin.sdk.Activity.WebViewActivity;
import com.gartelin.sdk.callback.EffectiveAdListener;
import com.gartelin.sdk.callback.GartelinADInterface;
import com.gartelin.sdk.callback.ReportListener;
import com.gartelin.sdk.model.AdData;
import com.gartelin.sdk.utils.ACache;
import com.gartelin.sdk.utils.GarteLinReport;
import com.gartelin.sdk.view.MediaView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.picture.AdApi;
import stubserver.picture.PictureServer;

/** The ad SDK against the replacement ad server: load, show, report and click an ad. */
@RunWith(RobolectricTestRunner.class)
public class GartelinADManagerTest {
    /**
     * Ad position id passed to loadAdData in every test except the no-ad case; the loaded ad is
     * expected to carry it back as its id.
     */
    private static final String SPLASH = "YOUR_AD_POSITION_ID";
    private PictureServer server;
    private AdApi ads;
    /**
     * Set by the load callbacks. JUnit builds a new instance for each test, so these start as null
     * or false. load also clears loaded and error itself, for tests that load twice.
     */
    private AdData loaded;
    private String error;
    private boolean shown;

    @Before
    public void startServer() throws IOException {
        server = PictureServer.start(0);
        ads = AdApi.of(server);
        // Set after start so the SDK receives the URL of the server that is actually running.
        System.setProperty("gartelin.ad.url", server.url());
        // the SDK reports an impression only while the ad's window is visible
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
    }

    @After
    public void stopServer() {
        server.stop();
        // System properties are JVM-wide, so they are cleared here to keep them out of later
        // tests.
        System.clearProperty("gartelin.ad.url");
        System.clearProperty("robolectric.areWindowsMarkedVisible");
    }

    @Test
    public void loadedAdIsShownWithServedCreativeAndItsImpressionReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MediaView view = show(activity, new MediaView(activity), 2);

        assertEquals(SPLASH, loaded.getAdId());
        assertEquals(1, loaded.getType());
        // The mask keeps the top 5, 6 and 5 bits of red, green and blue and drops alpha. The
        // expected value is therefore 0x287C30 (2E to 28, 7D to 7C, 32 to 30), checked at the
        // bitmap's centre.
        Bitmap creative = ((BitmapDrawable) ((ImageView) view.getChildAt(0)).getDrawable()).getBitmap();
        // the seed colour 2E7D32, as Glide 3 decodes it (RGB 565)
        assertEquals(0x2E7D32 & 0xF8FCF8, creative.getPixel(creative.getWidth() / 2, creative.getHeight() / 2) & 0xF8FCF8);
        assertTrue(creative.getHeight() > creative.getWidth());
        // Reports are matched by substring. The second check requires that no recorded report
        // still contains the literal text __APP__.
        waitFor(() -> has("/ad/imp/1001?app=") && !has("__APP__"));
    }

    @Test
    public void textAdShowsServedTitleAndReportsImpression() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Passing 7 yields an ad of type 2 whose first child is a TextView; show does not wait for
        // onLoadSuccess for this value.
        MediaView view = show(activity, new MediaView(activity), 7);

        assertEquals(2, loaded.getType());
        assertEquals("Spring photo contest", ((TextView) view.getChildAt(0)).getText().toString());
        waitFor(() -> has("/ad/imp/1001?app="));
    }

    @Test
    public void clickOpensLandingPageInSdkWebViewAndReportsClick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MediaView view = new MediaView(activity);
        view.setAdJumpWebview(true);
        show(activity, view, 2);

        view.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        // A non-null ActivityInfo means the package manager resolves the intent, so
        // WebViewActivity must be declared.
        assertNotNull(started.resolveActivityInfo(activity.getPackageManager(), 0));
        WebViewActivity landing = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        // The landing page's WebView is taken as the first child of the content frame.
        WebView web = (WebView) ((ViewGroup) landing.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(server.url() + "ad/landing/1001", shadowOf(web).getLastLoadedUrl());
        waitFor(() -> has("/ad/click/1001?app="));
    }

    @Test
    public void slotWithoutAdOrUnreachableServerEndsInOnADError() {
        Context app = RuntimeEnvironment.getApplication();
        load(app, 1, "NO_SUCH_SLOT");
        assertNull(loaded);
        // For an unknown slot the error text must be exactly "No ads".
        assertEquals("No ads", error);

        // With the server stopped, any error is accepted. String.valueOf in load turns a null
        // message into "null", so even that ends the wait.
        server.stop();
        load(app, 2, SPLASH);
        assertNull(loaded);
        assertNotNull(error);
    }

    @Test
    public void reportsMadeOfflineAreQueuedAndSentNextRoundAndFailedOnesSentAgain() {
        Context app = RuntimeEnvironment.getApplication();
        load(app, 2, SPLASH);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        String[] failure = new String[1];
        ReportListener listener = new ReportListener() {
            @Override
            public void onReportSuccess() {
            }

            @Override
            public void onReportFailure(String s) {
                failure[0] = s;
            }
        };

        // With no active network the report fails before the call returns and is kept as one entry
        // in ACache under "reports".
        shadowOf(cm).setActiveNetworkInfo(null);
        GarteLinReport.getInstance().reportDealwith(app, SPLASH, listener);
        assertNotNull(failure[0]);
        assertEquals(1, ((List<?>) ACache.get(app).getAsObject("reports")).size());

        shadowOf(cm).setActiveNetworkInfo(online);
        GarteLinReport.getInstance().reportDealwith(app, SPLASH, listener);
        // Back online, one call delivers both the queued report and the new one, and leaves the
        // queue empty.
        waitFor(() -> ads.reports().size() == 2);
        assertTrue(((List<?>) ACache.get(app).getAsObject("reports")).isEmpty());

        // Makes the server refuse the next report. The wait then expects four recorded reports in
        // all, two more than before this call.
        ads.failNextReports(1);
        GarteLinReport.getInstance().reportDealwith(app, SPLASH, null);
        waitFor(() -> ads.reports().size() == 4);
    }

    private MediaView show(Activity activity, MediaView view, int type) {
        activity.setContentView(view);
        load(activity, type, SPLASH);
        assertNull(error);
        view.setNativeAd(loaded, new EffectiveAdListener() {
            @Override
            public void onAdInvalid() {
            }

            @Override
            public void onLoadSuccess() {
                shown = true;
            }

            @Override
            public void onLoadFailure() {
            }
        });
        // For 7 the view is returned without waiting on onLoadSuccess; the caller reads its
        // TextView directly.
        if (type != 7) {
            waitFor(() -> shown);
        }
        return view;
    }

    private void load(Context context, int type, String adId) {
        loaded = null;
        error = null;
        GartelinADManager.getInstance().loadAdData(context, type, adId, new GartelinADInterface() {
            @Override
            public void onADSuccess(AdData adData) {
                loaded = adData;
            }

            @Override
            public void onADError(String s) {
                error = String.valueOf(s);
            }
        });
        // Either callback ends the wait; if neither fires within waitFor's limit, the test fails
        // here.
        waitFor(() -> loaded != null || error != null);
    }

    private boolean has(String report) {
        for (String r : ads.reports()) {
            if (r.contains(report)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Polls every 10 ms for up to 5 s. Each round advances the main looper by 10 ms of virtual
     * time for posted UI work, then sleeps 10 ms of real time so background threads can progress.
     * The final assertion fails the test if the condition still doesn't hold, and an interrupt
     * fails it too.
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }
}
