// Stand-in for the Umeng share SDK (not on Maven Central): the entry for platform sign-in. No platform
// account can be signed in here: a profile request is cancelled, nothing is ever authorized, and signing
// out succeeds at once. Whether a platform's app is installed is asked of the device.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;

public class UMShareAPI {

    static final int ACTION_DELETE = 1;
    static final int ACTION_GET_INFO = 2;

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** No platform screen is ever opened, so no result waits here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return isInstalled(activity, platform);
    }

    public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        return false;
    }

    /** Sign-in for the user's profile: answered onStart, then onCancel (not signed in). */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onCancel(platform, ACTION_GET_INFO);
            }
        });
    }

    /** Sign-out: nothing is signed in, so it completes at once with no data. */
    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, ACTION_DELETE, new HashMap<String, String>());
            }
        });
    }

    static boolean isInstalled(Context context, SHARE_MEDIA platform) {
        try {
            context.getPackageManager().getPackageInfo(appPackage(platform), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The package of the platform's own app. */
    private static String appPackage(SHARE_MEDIA platform) {
        switch (platform.name()) {
            case "QQ":
            case "QZONE":
                return "com.tencent.mobileqq";
            case "WEIXIN":
            case "WEIXIN_CIRCLE":
                return "com.tencent.mm";
            case "SINA":
                return "com.sina.weibo";
            case "FACEBOOK":
                return "com.facebook.katana";
            case "TWITTER":
                return "com.twitter.android";
            case "INSTAGRAM":
                return "com.instagram.android";
            default:
                return "com.pinterest";
        }
    }
}
