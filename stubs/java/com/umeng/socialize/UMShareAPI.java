// Stand-in for the Umeng share SDK (not on Maven Central): the entry for platform sign-in. A profile request
// completes when the platform's app is installed, with this installation's account on that platform (an id
// kept in preferences and a name made of it; no picture), and fails otherwise; no authorization is kept, and
// signing out succeeds at once. Whether a platform's app is installed is asked of the device.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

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

    /** Sign-in for the user's profile: answered onStart, then onComplete with the account, or onError without the app. */
    public void getPlatformInfo(final Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final boolean installed = isInstalled(activity, platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (installed) {
                    listener.onComplete(platform, ACTION_GET_INFO, account(activity, platform));
                } else {
                    listener.onError(platform, ACTION_GET_INFO, new IllegalStateException("no app installed for " + platform));
                }
            }
        });
    }

    /** This installation's account on a platform, under the keys of each platform's profile. */
    private static Map<String, String> account(Context context, SHARE_MEDIA platform) {
        SharedPreferences accounts = context.getSharedPreferences("umeng_socialize_accounts", Context.MODE_PRIVATE);
        String uid = accounts.getString(platform.name(), null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
            accounts.edit().putString(platform.name(), uid).apply();
        }
        Map<String, String> data = new HashMap<>();
        for (String key : new String[]{"uid", "openid", "unionid", "id"}) {
            data.put(key, uid);
        }
        for (String key : new String[]{"screen_name", "name", "username"}) {
            data.put(key, platform.name().toLowerCase(Locale.ROOT) + "_" + uid.substring(0, 6));
        }
        return data;
    }

    /** Sign-out: no authorization is kept, so it completes at once with no data. */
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
