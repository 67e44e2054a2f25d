/*
 * Tests a host app that calls the live SDK while a plug-in is installed through LiveTestBase's
 * installPlugin, with the SDK relaying in both directions. Host calls such as token, profile,
 * logout, room queries, page jumps, and share, pay and push results show up in the plug-in's
 * recorded fields. Plug-in events reach the host's IEventListener. A token set before installation
 * still reaches the plug-in once it is installed. One test runs with CrossProcessParcel, so every
 * binder read from a Parcel comes back wrapped by remote. After uninstallPlugin, a room jump opens
 * the SDK's own web activity instead.
 */
package com.ksyun.livesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.ksyun.livesdk.ipc.TokenManager;
import com.ksyun.livesdk.pay.KSYWxPayManager;
import com.ksyun.livesdk.web.LiveWebShowActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowParcel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A host that calls the SDK with the plug-in installed: the SDK relays between host and plug-in over IPC. */
@RunWith(RobolectricTestRunner.class)
public class KSYLiveManagerPluginTest extends LiveTestBase {

    private static UserProfile profile(String name) {
        // The avatar is built from the name ("avatar-" + name), so tests can tell which profile
        // reached the SDK from its avatar URL.
        UserProfile profile = new UserProfile();
        profile.userName = name;
        profile.protrait = "avatar-" + name;
        profile.userSex = 2;
        return profile;
    }

    /** A binder as another process sees it: no local interface, so each call goes through transact. */
    static IBinder remote(final IBinder binder) {
        // A plain Binder subclass has no interface attached, so queryLocalInterface returns null
        // and any proxy built on it has to marshal through transact.
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Forwards the raw transaction unchanged: the wrapped binder does the work, but
                // callers only ever hold this wrapper.
                return binder.transact(code, data, reply, flags);
            }
        };
    }

    /** Parcels that hand each binder read from them over as another process receives it. */
    @Implements(Parcel.class)
    public static class CrossProcessParcel extends ShadowParcel {
        @Implementation
        protected static IBinder nativeReadStrongBinder(long nativePtr) {
            // Reads the binder as the stock shadow does, then wraps it; null is passed through
            // unwrapped.
            IBinder binder = ShadowParcel.nativeReadStrongBinder(nativePtr);
            return binder == null ? null : remote(binder);
        }
    }

    @Test
    @Config(shadows = CrossProcessParcel.class)
    public void pluginInItsOwnProcessGetsCallsAndSendsEventsAndRoomListsOverBinder() throws Exception {
        // Business 1003 is registered, and the plug-in receives it in its config.
        KSYLiveManager manager = init(1003);
        final List<Object> host = new ArrayList<>();
        // Only requestShare records anything here; the other events are ignored.
        manager.setEventListener(new IEventListener() {
            public void requestLogin(int platform) { }
            public void requestShare(KSYShareInfo info) { host.add(info.getShareType()); }
            public void requestPay(KSYPayInfo info) { }
            public void requestUserInfo() { }
            public void onError(int code, String msg) { }
        });
        installPlugin();
        assertEquals(1003, plugin.config.getBusinessId());
        assertEquals(KSYLiveManager.STATUS_OK, manager.setToken("user-7", profile("Lin")));
        assertEquals("user-7", plugin.token);
        // The profile's protrait value is shown as the user info's avatarUrl.
        assertEquals("avatar-Lin", manager.getKsyUserInfo().avatarUrl);

        // Under CrossProcessParcel the plug-in holds a proxy for events rather than a Binder, so
        // each event call is marshalled.
        assertFalse(plugin.events instanceof Binder);
        KSYShareInfo share = new KSYShareInfo();
        share.setShareType(KSYShareInfo.SHARE_TYPE_WECHAT_MOMENT);
        plugin.events.requestShare(share);
        // The room-list callback adds the first recommended anchor's name after the share type, so
        // the expected list checks both directions in order.
        manager.getRoomInfo(KSYLiveManager.QUERY_TYPE_RECOMMEND, 1, 2,
                (ret, desc, list) -> host.add(list.getRecommendList().get(0).getAnchorName()));
        assertEquals(Arrays.asList(KSYShareInfo.SHARE_TYPE_WECHAT_MOMENT, "阿杰"), host);
    }

    @Test
    public void installedPluginStartsAsVisitorThenFollowsHostLoginProfileAndLogout() throws Exception {
        KSYLiveManager manager = init(1003);
        // Before installation there is no plug-in to reach, and the jump returns
        // STATUS_IPC_INVALID.
        assertEquals(KSYLiveManager.STATUS_IPC_INVALID, manager.jumpToMainPage());
        installPlugin();
        // The plug-in's visitor token arrives asynchronously.
        waitFor(() -> plugin.token != null);
        assertEquals(1, plugin.isVisitor);
        // The plug-in receives the same visitor token that TokenManager holds.
        assertEquals(TokenManager.getInstance(app).getVistorToken(), plugin.token);

        assertEquals(KSYLiveManager.STATUS_OK, manager.setToken("user-7", profile("Lin")));
        assertEquals("user-7", plugin.token);
        // A new profile changes both the user name and the avatar in the SDK's user info.
        assertEquals(KSYLiveManager.STATUS_OK, manager.setUserProfile(profile("Lin Yu")));
        assertEquals("Lin Yu", manager.getKsyUserInfo().userName);
        assertEquals("avatar-Lin Yu", manager.getKsyUserInfo().avatarUrl);

        // Logout puts the plug-in back into visitor mode, sets the stored user token to "" and
        // makes the user info null.
        assertEquals(KSYLiveManager.STATUS_OK, manager.clearToken());
        assertEquals(1, plugin.isVisitor);
        assertEquals("", TokenManager.getInstance(app).getUserToken());
        assertNull(manager.getKsyUserInfo());
    }

    @Test
    public void pluginRequestsReachHostAndWeChatAndHostResultsReachPlugin() throws Exception {
        KSYLiveManager manager = init(1003);
        // Setting the token before installation returns STATUS_IPC_INVALID, yet the plug-in starts
        // with that token and isVisitor 0.
        assertEquals(KSYLiveManager.STATUS_IPC_INVALID, manager.setToken("user-7", profile("Lin")));
        installPlugin();
        assertEquals(0, plugin.isVisitor);
        assertEquals("user-7", plugin.token);

        final List<String> host = new ArrayList<>();
        manager.setEventListener(new IEventListener() {
            public void requestLogin(int platform) { host.add("login " + platform); }
            public void requestShare(KSYShareInfo info) { host.add("share " + info.getShareType()); }
            public void requestPay(KSYPayInfo info) { host.add("pay " + info.TransactionId); }
            public void requestUserInfo() { host.add("user"); }
            public void onError(int code, String msg) { host.add("error " + code + " " + msg); }
        });
        KSYShareInfo share = new KSYShareInfo();
        share.setShareType(KSYShareInfo.SHARE_TYPE_WECHAT_MOMENT);
        KSYPayInfo pay = new KSYPayInfo();
        pay.TransactionId = "T-1";
        KSYWXPayInfo wxPay = new KSYWXPayInfo();
        wxPay.PrepayId = "prepay-1";
        wxPay.Sign = "sign-1";
        // Events are fired in this order, and the host list must record them in the same order.
        plugin.events.requestLogin(1);
        plugin.events.requestShare(share);
        plugin.events.requestPay(pay);
        plugin.events.requestUserInfo();
        plugin.events.onError(3, "no stream");
        plugin.events.requestSdkWXPay(wxPay);
        // Only five entries: requestSdkWXPay never reaches the host listener; the SDK's own pay
        // manager handles it.
        assertEquals(Arrays.asList("login 1", "share 4", "pay T-1", "user", "error 3 no stream"), host);
        // The pay manager's API object records the app ID it was created with, wx-ak from the
        // config, and the requests sent through it.
        WXAPIFactory.StandIn weChat = (WXAPIFactory.StandIn) KSYWxPayManager.getInstance().getWxPayAPI();
        assertEquals("wx-ak", weChat.appId);
        PayReq sent = (PayReq) weChat.sent.get(0);
        assertEquals("prepay-1", sent.prepayId);
        assertEquals("sign-1", sent.sign);

        // Host results reach the plug-in in call order; judging by the expected strings,
        // REUSLT_SHARE_SUCCESS arrives as 0 and RESULT_CANCEL as -1.
        manager.setShareResult(share, KSYShareInfo.REUSLT_SHARE_SUCCESS, "v-1");
        manager.setPayResult(pay, KSYLiveManager.RESULT_CANCEL, "");
        manager.setSDKWxPayResult(0, "ok");
        manager.handlePushData("{\"room\":101}");
        assertEquals(Arrays.asList("share 4 0 v-1", "pay T-1 -1", "wxpay 0 ok", "push {\"room\":101}"), plugin.received);
    }

    @Test
    public void roomListsPageAndJumpsOpenRoomsAndPagesUntilUninstalled() throws Exception {
        KSYLiveManager manager = init(1003);
        installPlugin();
        final List<Object> replies = new ArrayList<>();
        IQueryRoomInfoListener listener = (ret, desc, list) -> replies.addAll(Arrays.asList(ret, list));
        // All three queries share one listener that appends ret and then list, so even indices
        // hold return codes and odd indices hold lists.
        manager.getRoomInfo(KSYLiveManager.QUERY_TYPE_RECOMMEND, 1, 2, listener);
        manager.getRoomInfo(KSYLiveManager.QUERY_TYPE_NEW, 0, 1, listener);
        manager.getRoomInfo(KSYLiveManager.QUERY_TYPE_FOLLOW, 0, 5, listener);
        LiveRoomList recommended = (LiveRoomList) replies.get(1);
        assertEquals("阿杰", recommended.getRecommendList().get(0).getAnchorName());
        // The next number is 3, which is the start 1 plus the count 2.
        assertEquals(3, recommended.getNextNumber());
        assertEquals("老周", ((LiveRoomList) replies.get(3)).getRecommendList().get(0).getAnchorName());
        // The follow query's return code is -1.
        assertEquals(-1, replies.get(4));

        // Index 1 of the recommended list opens room 103; the direct jump with entry 0 opens room
        // 102.
        assertEquals(KSYLiveManager.STATUS_OK, manager.jumpToLiveRoom(recommended, 1));
        assertEquals(103, plugin.room.getRoomId());
        assertEquals(KSYLiveManager.STATUS_OK, manager.jumptoLiveRoom(recommended.getRecommendList().get(0)));
        assertEquals(102, plugin.room.getRoomId());
        manager.jumpToMainPage();
        assertEquals("main", plugin.page);
        manager.jumpPersonlPage();
        assertEquals("personnal", plugin.page);

        // uninstallPlugin returns 0 here.
        assertEquals(0, manager.uninstallPlugin());
        // With no plug-in installed, the jump starts LiveWebShowActivity carrying the room ID, 103
        // for the second recommended entry.
        manager.jumptoLiveRoom(recommended.getRecommendList().get(1));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveWebShowActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(103, page.getIntExtra("roomId", 0));
    }
}
