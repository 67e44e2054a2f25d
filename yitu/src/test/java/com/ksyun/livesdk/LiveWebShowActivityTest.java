/*
 * Drives the room flow through the test server. Each test initializes business 1003, jumps to a
 * room, builds the started LiveWebShowActivity and plays the intro page's side of the JS bridge.
 * One test follows a successful download through progress loads into the room. The other sends the
 * download to a missing path and checks the intro URL, the user agent and the failure progress.
 */
package com.ksyun.livesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ksyun.livesdk.jsbridge.BridgeWebView;
import com.ksyun.livesdk.plugin.KSYPluginManager;
import com.ksyun.livesdk.web.LiveWebShowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Without the plug-in a room opens the intro page, which downloads and installs it when the page asks over the JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class LiveWebShowActivityTest extends LiveTestBase {
    private LiveWebShowActivity page;
    private ShadowWebView web;

    /**
     * Builds the activity from the intent the last jump started, so a jump must come first. It
     * then sends {"type":N} through the bridge object the page registered, as the page's script
     * would.
     */
    private void openPageAndTap(int type) throws Exception {
        page = Robolectric.buildActivity(LiveWebShowActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        web = shadowOf((BridgeWebView) page.findViewById(R.id.bridge_webview));
        ((BridgeWebView.JavascriptBridge) web.getJavascriptInterface("WebViewJavascriptBridge"))
                .send("{\"type\":" + type + "}");
    }

    @Test
    public void introPageDownloadsAndInstallsPluginThenEntersTheRoom() throws Exception {
        KSYLiveManager manager = init(1003);
        List<LiveRoomList.AnchorInfo> anchors = new ArrayList<>();
        // Results arrive through anchors::add, and waitFor idles the looper until the one expected
        // entry is there.
        manager.getAnchorStatus(2003, anchors::add, null);
        waitFor(() -> anchors.size() == 1);
        LiveRoomList rooms = new LiveRoomList();
        rooms.RecommendList = anchors;
        assertEquals(KSYLiveManager.STATUS_OK, manager.jumpToLiveRoom(rooms, 0));

        openPageAndTap(1000);
        waitFor(KSYPluginManager::isIPCConnected);
        assertEquals("javascript:process(100)", web.getLastLoadedUrl());
        // Advancing the main looper's clock by 300 ms runs the next progress load, taking the page
        // from 100 to 110.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("javascript:process(110)", web.getLastLoadedUrl());

        ((BridgeWebView.JavascriptBridge) web.getJavascriptInterface("WebViewJavascriptBridge")).send("{\"type\":1001}");
        waitFor(() -> plugin.room != null);
        assertEquals(103, plugin.room.getRoomId());
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageLoadsIntroOfTheRoomAndHearsOfFailedDownload() throws Exception {
        // Pointing the plug-in URL at a path the server lacks makes the download fail, which the
        // page reports as process(-1).
        System.setProperty("ksylive.plugin.url", server.url() + "sdkplugin/app/missing");
        init(1003);
        LiveRoomList.AnchorInfo anchor = new LiveRoomList.AnchorInfo();
        anchor.setRoomId(101);
        anchor.setAnchorOpenId(2001);
        anchor.setLiveId(5003);
        KSYLiveManager.getInstance().jumptoLiveRoom(anchor);

        openPageAndTap(1000);
        // Each room field becomes a query parameter: business 1003, room 101, anchor open id 2001
        // and live id 5003, with ClientType=2.
        assertEquals(server.url() + "sdk/down?BusinessId=1003&RoomId=101&AnchorOpenId=2001&ClientType=2&LiveId=5003",
                web.getLastLoadedUrl());
        assertTrue(((BridgeWebView) page.findViewById(R.id.bridge_webview)).getSettings().getUserAgentString()
                .contains(" TTSdk/1003_1.0_1.0.0 NetType/"));
        waitFor(() -> "javascript:process(-1)".equals(web.getLastLoadedUrl()));
    }
}
