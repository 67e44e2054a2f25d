// Stand-in for the Umeng update SDK (not on Maven Central): an update check. There is no update service,
// so every check answers, on the main thread, status 1 (no update) with no response; status 0 would mean
// an update is there.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

    private static UmengUpdateListener listener;

    /** Starts a check; the answer goes to the listener set by the time it arrives. */
    public static void update(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUpdateReturned(1, null);
                }
            }
        });
    }

    /** Whether to check on Wi-Fi only; the stand-in's answer is the same either way. */
    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    /** Whether the SDK shows its own update dialog; it never has an update to show. */
    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }
}
