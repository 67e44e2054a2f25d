/*
 * Each test starts the PictureServer and grants the start permissions, then stops it afterwards;
 * text reads a TextView's text by id. The first test writes a file into the cache directory, then
 * checks the shown size before and after clearing, the push and cache switches, and the language
 * choice as stored in default preferences. The second checks the update toast and the about
 * screen's version and long-press description. The third checks that logout asks first, then
 * clears the user both locally and at the server.
 */
package com.gartelin.yitu.ui.activity;

import static com.gartelin.yitu.AccountTestSupport.next;
import static com.gartelin.yitu.YituTestSupport.click;
import static com.gartelin.yitu.YituTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.gartelin.yitu.AccountTestSupport;
import com.gartelin.yitu.R;
import com.gartelin.yitu.YituTestSupport;
import com.gartelin.yitu.manager.StartupManager;
import com.gartelin.yitu.util.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;

import stubserver.picture.PictureServer;

/** The settings screen and the about screen it opens, against the replacement picture server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class ActivitySettingTest {
    private PictureServer server;

    @Before
    public void setUp() throws Exception {
        server = YituTestSupport.startServer();
        YituTestSupport.grantStartPermissions();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(ActivitySetting setting, int id) {
        return ((TextView) setting.findViewById(id)).getText().toString();
    }

    @Test
    public void cacheSizeIsShownAndClearedSwitchesAndLanguageAreKept() throws Exception {
        // 2048 bytes is 2 × 1024, which the screen must show as "2.0KB".
        Files.write(new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "img.cache").toPath(), new byte[2048]);
        final ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        waitFor(() -> "2.0KB".equals(text(setting, R.id.tv_cachesize)));
        click(setting.findViewById(R.id.rl_setting_clearcache));
        // Once the cache is cleared, a size of zero shows as "0.0Byte".
        waitFor(() -> "0.0Byte".equals(text(setting, R.id.tv_cachesize)));
        assertEquals(setting.getString(R.string.clear_complete), ShadowToast.getTextOfLatestToast());

        click(setting.findViewById(R.id.switch_push));
        click(setting.findViewById(R.id.switch_cache));
        click(setting.findViewById(R.id.rl_setting_yuyan));
        click(setting.findViewById(R.id.rl_english_us));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(setting);
        // Each key defaults to true here, so the OR is false only if all three were written false;
        // choosing a language must also have written follow_sys false.
        assertFalse(prefs.getBoolean("push_auto", true) || prefs.getBoolean("cache_auto", true) || prefs.getBoolean("follow_sys", true));
        assertEquals("en", prefs.getString("language", ""));
        assertEquals(setting.getString(R.string.english_us), text(setting, R.id.tv_yuyan));
    }

    @Test
    public void updateCheckTellsTheAppIsNewestAndAboutShowsVersionAndDescriptionOnLongPress() throws Exception {
        // StartupManager is initialised, as at app start, before the update row is used.
        StartupManager.getInstance().init();
        ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        click(setting.findViewById(R.id.rl_setting_updata));
        waitFor(() -> setting.getString(R.string.newest_version).equals(ShadowToast.getTextOfLatestToast()));

        click(setting.findViewById(R.id.rl_setting_about));
        ActivityAboutUs about = next(setting, ActivityAboutUs.class);
        // The about screen must show the version as "v1.0".
        assertEquals("v1.0", ((TextView) about.findViewById(R.id.tv_about_us_version)).getText().toString());
        TextView description = about.findViewById(R.id.tv_description);
        assertEquals(View.GONE, description.getVisibility());
        // Each long press on the image toggles the description, which must include the app's
        // clientId.
        about.findViewById(R.id.iv_about_us_img).performLongClick();
        assertEquals(View.VISIBLE, description.getVisibility());
        assertTrue(description.getText().toString().contains(com.gartelin.yitu.GarteLinYiTuApp.clientId));
        about.findViewById(R.id.iv_about_us_img).performLongClick();
        assertEquals(View.GONE, description.getVisibility());
    }

    @Test
    public void logoutAsksFirstThenSignsOutHereAndAtTheServer() throws Exception {
        // The session id is kept so the server can be asked about it after sign-out.
        String session = AccountTestSupport.signIn("13800000001", "secret1").getSessionId();
        final ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        assertEquals("13800000001", text(setting, R.id.tv_setting_phone_name));
        click(setting.findViewById(R.id.rl_setting_quit));
        // Cancelling the dialog leaves the user signed in, so the quit row stays visible.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.cancel));
        assertEquals(View.VISIBLE, setting.findViewById(R.id.rl_setting_quit).getVisibility());

        click(setting.findViewById(R.id.rl_setting_quit));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.unbind));
        // Sign-out finishes asynchronously; the quit row is hidden once it is done.
        waitFor(() -> setting.findViewById(R.id.rl_setting_quit).getVisibility() == View.GONE);
        assertNull(UserManager.getInstance().getUser());
        assertEquals(setting.getString(R.string.unbound), text(setting, R.id.tv_setting_phone_name));
        // Asks for user info with the old session; the test takes a "code":1 answer as the server
        // having signed that session out.
        try (InputStream in = new URL(server.url() + "api/user/info?session_id=" + session).openStream()) {
            // A Scanner delimited by "\A" reads the whole stream as one token.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("\"code\":1"));
        }
    }
}
