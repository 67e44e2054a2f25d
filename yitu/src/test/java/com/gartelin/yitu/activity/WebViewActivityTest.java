/*
 * Drives WebViewActivity with a url extra and checks what each control leaves behind: the
 * WebView's last loaded URL and reload count, the clipboard's primary clip, the started
 * ACTION_VIEW intent, the geolocation answers passed to the callback, and the latest toast. Each
 * test builds its own activity through setup(), and setUp calls forgetTaps before every test.
 * Popup buttons are found through the popup window the application shadow recorded last, so the
 * anchor that opens a popup must be clicked just before one of its buttons.
 */
package com.gartelin.yitu.activity;

import static com.gartelin.yitu.YituTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.gartelin.yitu.R;
import com.gartelin.yitu.YituTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The in-app browser: the page, the "more" popup and the share popup. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * Port 1 on the loopback address; the tests only compare this exact string with what the
     * WebView, the clipboard and the browser intent received.
     */
    private static final String URL = "http://127.0.0.1:1/page/5000";

    /**
     * Runs before each test so that whatever forgetTaps clears is empty at the start of every
     * test.
     */
    @Before
    public void setUp() throws Exception {
        YituTestSupport.forgetTaps();
    }

    /**
     * Returns only the popup window shown most recently, so a caller must open the popup it wants
     * immediately before calling this.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void loadsThePageAndTheMorePopupRefreshesCopiesAndOpensTheBrowser() {
        // setup() takes the activity through create, start and resume, so the url extra has been
        // read before any assertion runs.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("url", URL)).setup().get();
        // One second of test time passes before the WebView's last loaded URL is read.
        YituTestSupport.pass(Duration.ofSeconds(1));
        WebView view = web.findViewById(R.id.webView);
        assertEquals(URL, shadowOf(view).getLastLoadedUrl());

        // Each menu action clicks the more button again, because the popup is looked up afresh
        // after every click.
        click(web.findViewById(R.id.more));
        click(popup().getContentView().findViewById(R.id.refresh));
        // Exactly one reload is counted: the refresh item triggers a single reload, and the first
        // load of the URL does not count as one.
        assertEquals(1, shadowOf(view).getReloadInvocations());

        click(web.findViewById(R.id.more));
        click(popup().getContentView().findViewById(R.id.copy_link));
        ClipboardManager clipboard = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is read back from item 0 of the primary clip and must match the URL
        // character for character.
        assertEquals(URL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(web.findViewById(R.id.more));
        click(popup().getContentView().findViewById(R.id.open_with_browser));
        // getNextStartedActivity takes the intent from the shadow's queue of started activities,
        // so this is the intent the last click started.
        Intent browser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(URL, browser.getDataString());
    }

    @Test
    public void aPageGetsTheLocationOnlyWhenTheUserAllowsIt() {
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("url", URL)).setup().get();
        // The chrome client the activity set on its WebView; it is called directly here to act as
        // a page asking for the location.
        WebChromeClient chrome = shadowOf((WebView) web.findViewById(R.id.webView)).getWebChromeClient();
        final List<Boolean> answers = new ArrayList<>();
        // Records only the allow flag of each answer, in the order the answers arrive.
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> answers.add(allow);
        // Deny is pressed first, then allow, so the expected answers are false followed by true.
        int[] buttons = {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE};
        for (int button : buttons) {
            chrome.onGeolocationPermissionsShowPrompt("http://127.0.0.1:1", callback);
            // No new answer exists until the button is pressed: 0 answers on the first pass, and
            // only the deny's 1 on the second, so the answer waits for the dialog.
            assertEquals(button == AlertDialog.BUTTON_NEGATIVE ? 0 : 1, answers.size());
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            // Idles the main looper so that anything the button click posted runs before the next
            // prompt.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList(false, true), answers);
    }

    @Test
    public void sharesTheLinkToAnInstalledAppOnly() {
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("url", URL)).setup().get();
        click(web.findViewById(R.id.share));
        click(popup().getContentView().findViewById(R.id.share_weixin));
        // With the package not installed, the share item shows only the not-installed toast.
        assertEquals(web.getString(R.string.no_install_weixin), ShadowToast.getTextOfLatestToast());

        PackageInfo wechat = new PackageInfo();
        // installPackage registers this package name with the shadow package manager, which
        // changes the outcome of the second tap of the share item.
        wechat.packageName = "com.tencent.mm";
        shadowOf(web.getPackageManager()).installPackage(wechat);
        click(web.findViewById(R.id.share));
        click(popup().getContentView().findViewById(R.id.share_weixin));
        // Once the package is present, the latest toast becomes the success text.
        assertEquals(web.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutAUrlItSaysSoAndCloses() {
        // Built with no intent extras, so the url extra is absent.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        assertEquals(web.getString(R.string.url_error), ShadowToast.getTextOfLatestToast());
        // The activity is already finishing once setup() returns, after it has shown the url error
        // toast.
        assertTrue(web.isFinishing());
    }
}
