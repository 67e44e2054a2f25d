/*
 * Builds a live configuration with each builder setting changed, writes it to a Parcel, rewinds,
 * and reads it back through CREATOR. It then checks every field on the copy. It also checks that
 * the push setting, never set on the builder, comes back as USE_MAIN_APP.
 */
package com.ksyun.livesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The live SDK hands its configuration to the plug-in as a Parcel: every setting must cross it. */
@RunWith(RobolectricTestRunner.class)
public class KSYLiveConfigTest {

    @Test
    public void configCrossesParcelWithEverySettingAndPushStaysOnTheHostAppByDefault() {
        KSYLiveConfig config = new KSYLiveConfig.KSYLiveConfigBuilder(42)
                .canVisitor(true).setDebug(true).setEnv(KSYLiveConfig.EVN_DEBUG)
                .setUseMainAppPay(KSYLiveConfig.USE_MAIN_APP).setUseMainAppAccount(KSYLiveConfig.USE_MAIN_APP)
                .setUseMainAppShare(KSYLiveConfig.USE_LIVE_SDK).setWxPayAK("wx-ak").build();
        // The pay-key map is filled through its getter after build, so the entry only survives if
        // that map is the one written to the Parcel.
        config.getPayKeyMap().put("wx", "key");

        Parcel parcel = Parcel.obtain();
        config.writeToParcel(parcel, 0);
        // Reading has to start from position 0; without the rewind, createFromParcel would start
        // after the written data.
        parcel.setDataPosition(0);
        KSYLiveConfig copy = KSYLiveConfig.CREATOR.createFromParcel(parcel);
        // Recycled only after the copy has been read out of it.
        parcel.recycle();

        assertEquals(42, copy.getBusinessId());
        assertTrue(copy.isCanVisitor());
        assertTrue(copy.isDebug());
        assertEquals(KSYLiveConfig.EVN_DEBUG, copy.getEnv());
        assertEquals(KSYLiveConfig.USE_MAIN_APP, copy.getUseMainAppPay());
        assertEquals(KSYLiveConfig.USE_MAIN_APP, copy.getUseMainAppAccount());
        assertEquals(KSYLiveConfig.USE_LIVE_SDK, copy.getUseMainAppShare());
        assertEquals(KSYLiveConfig.USE_MAIN_APP, copy.getUseMainAppPush());
        assertEquals("wx-ak", copy.getWxPayAK());
        assertEquals("key", copy.getPayKeyMap().get("wx"));
    }
}
