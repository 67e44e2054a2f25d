/*
 * A single test walks the live plug-in through its stages in order, so each step depends on the
 * state left by the one before. It registers the SDK's IPCService with the shadow application as
 * the service bound for the plug-in's component, initialises StartupManager, signs in and waits
 * for a live token in the default preferences. The live row then opens the SDK page, and a bridge
 * message connects the plug-in as the signed-in user. An expired token is renewed from the home
 * screen, and a connected plug-in switches to its main page. Sign-out turns the plug-in back to a
 * visitor, and uninstall succeeds once, then fails.
 */
package com.gartelin.yitu.ui.activity;

import static com.gartelin.yitu.YituTestSupport.click;
import static com.gartelin.yitu.YituTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.gartelin.yitu.AccountTestSupport;
import com.gartelin.yitu.R;
import com.gartelin.yitu.YituTestSupport;
import com.gartelin.yitu.manager.StartupManager;
import com.ksyun.livesdk.KSYPluginConfig;
import com.ksyun.livesdk.jsbridge.BridgeWebView;
import com.ksyun.livesdk.plugin.KSYPluginManager;
import com.ksyun.livesdk.service.IPCService;
import com.ksyun.livesdk.web.LiveWebShowActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.picture.PictureServer;

/**
 * The live-streaming SDK as the app joins it: initialised at start, the user's live token fetched at sign-in, the
 * plug-in fetched through the SDK's page from the settings' live row and given the token, a new token when the home
 * screen finds it expired, the plug-in's main page from the live row, the token dropped at sign-out, uninstalling.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class ActivitySettingLiveTest {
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

    @Test
    public void liveRowFetchesThePluginThenOpensItsMainPageWithTheUsersTokenAndUninstallRowRemovesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final IPCService plugin = Robolectric.setupService(IPCService.class);
        // The binder from onBind is what the shadow hands back to any bindService call for this
        // component name.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(KSYPluginConfig.PACKAGE_NAME, KSYPluginConfig.CLASS_NAME), plugin.onBind(null));
        StartupManager.getInstance().init();
        AccountTestSupport.signIn("13800000001", "secret1");
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The token arrives asynchronously after sign-in; the empty default means it is not stored
        // yet.
        waitFor(() -> !prefs.getString("live_token", "").isEmpty());
        ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();

        click(setting.findViewById(R.id.rl_live));
        Intent page = shadowOf(setting).getNextStartedActivity();
        // The first click on the live row starts the SDK's page carrying the app's business id.
        assertEquals(StartupManager.LIVE_BUSINESS_ID, page.getIntExtra("businessId", 0));
        LiveWebShowActivity web = Robolectric.buildActivity(LiveWebShowActivity.class, page).setup().get();
        ((BridgeWebView.JavascriptBridge) shadowOf((BridgeWebView) web.findViewById(com.ksyun.livesdk.R.id.bridge_webview))
                .getJavascriptInterface("WebViewJavascriptBridge")).send("{\"type\":1000}");
        waitFor(() -> KSYPluginManager.isIPCConnected() && plugin.isVisitor == 0);
        assertEquals(prefs.getString("live_token", ""), plugin.token);
        assertEquals("林雨", plugin.profile.userName);

        final String first = plugin.token;
        // A fetch time of 1 lies far in the past, so building a home screen must fetch a new
        // token, store it and pass the same value to the plug-in.
        prefs.edit().putLong("get_token_time", 1).apply();
        Robolectric.buildActivity(ActivityDetailPage_Home.class).setup();
        waitFor(() -> !first.equals(plugin.token) && plugin.token.equals(prefs.getString("live_token", "")));

        // With the plug-in connected, the live row must switch it to its main page and start no
        // activity.
        click(setting.findViewById(R.id.rl_live));
        assertEquals("main", plugin.page);
        assertNull(shadowOf(setting).getNextStartedActivity());

        click(setting.findViewById(R.id.rl_setting_quit));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.unbind));
        // Signing out must make the plug-in a visitor again and store an empty token rather than
        // removing it, which the null default tells apart.
        waitFor(() -> plugin.isVisitor == 1);
        assertEquals("", prefs.getString("live_token", null));

        // The first uninstall succeeds; afterwards the live row starts the SDK page again, and a
        // second uninstall reports failure.
        click(setting.findViewById(R.id.rl_uninstall));
        assertEquals(setting.getString(R.string.live_uninstalled), ShadowToast.getTextOfLatestToast());
        assertFalse(KSYPluginManager.isPluginInstalled());
        click(setting.findViewById(R.id.rl_live));
        assertEquals(LiveWebShowActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        click(setting.findViewById(R.id.rl_uninstall));
        assertEquals(setting.getString(R.string.live_uninstall_fail), ShadowToast.getTextOfLatestToast());
    }
}
