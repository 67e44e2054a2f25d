/*
 * Checks what the SDK does over HTTP, using init from LiveTestBase. A registered business ID gets
 * a visitor token and profile, and getAnchorStatus answers each request once with an anchor, null,
 * or an exception. An unknown business ID gets no token, so a plug-in installed afterwards starts
 * as a visitor with no token and no user name. Business ID 0 makes init throw.
 */
package com.ksyun.livesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ksyun.livesdk.ipc.TokenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** What the SDK does over HTTP alone: business registration with a visitor token, and the anchor status. */
@RunWith(RobolectricTestRunner.class)
public class KSYLiveManagerHttpTest extends LiveTestBase {

    @Test
    public void initGetsVisitorTokenAndAnchorStatusComesFromServer() throws Exception {
        KSYLiveManager manager = init(1003);
        TokenManager tokens = TokenManager.getInstance(app);
        // The visitor token arrives asynchronously after init.
        waitFor(() -> tokens.getVistorToken() != null);
        assertTrue(tokens.getVistorProfile().userName.startsWith("游客"));

        List<Object> replies = new ArrayList<>();
        // Both callbacks add to the same list, so exactly one entry per request is expected
        // whichever path fires.
        manager.getAnchorStatus(2002, replies::add, replies::add);
        waitFor(() -> replies.size() == 1);
        LiveRoomList.AnchorInfo anchor = (LiveRoomList.AnchorInfo) replies.get(0);
        assertEquals("阿杰", anchor.getAnchorName());
        assertEquals(KSYLiveManager.LIVE_PLAY_MODE, anchor.getPlayType());

        // Unknown anchor 9999 is answered with null, not with an error.
        manager.getAnchorStatus(9999, replies::add, replies::add);
        waitFor(() -> replies.size() == 2);
        assertNull(replies.get(1));
    }

    @Test
    public void unknownBusinessGetsNoTokenSoPluginStartsWithoutOneAndAnchorLookupFails() throws Exception {
        // Business ID 0 makes init throw a RuntimeException.
        assertThrows(RuntimeException.class, () -> init(0));
        KSYLiveManager manager = init(4242);
        List<Object> replies = new ArrayList<>();
        manager.getAnchorStatus(2001, replies::add, replies::add);
        waitFor(() -> replies.size() == 1);
        // Without a token, the lookup of anchor 2001 fails through the error callback with the
        // message "error".
        assertEquals("error", ((Exception) replies.get(0)).getMessage());

        installPlugin();
        assertNull(TokenManager.getInstance(app).getVistorToken());
        assertEquals(1, plugin.isVisitor);
        assertNull(plugin.token);
        assertNull(plugin.profile.userName);
    }
}
