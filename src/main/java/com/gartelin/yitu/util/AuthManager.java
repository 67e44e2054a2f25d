package com.gartelin.yitu.util;

import android.content.Context;

import com.gartelin.yitu.R;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/** Third-party sign-in helpers. */
public class AuthManager {
    /**
     * The account a platform sign-in answered, as the picture server takes it: {type, openId, name, gender ("0"
     * unknown, "1" male, "2" female), icon}. WeChat's account is its unionid, Weibo's and Twitter's the uid.
     */
    public static String[] accountOf(Context context, SHARE_MEDIA platform, Map<String, String> data) {
        switch (platform.name()) {
            case "QQ":
                return new String[]{"qq", data.get("openid"), data.get("screen_name"),
                        context.getString(R.string.man).equals(data.get("gender")) ? "1" : "2", data.get("profile_image_url")};
            case "WEIXIN":
                return new String[]{"wechat", data.get("unionid"), data.get("screen_name"), data.get("gender"), data.get("profile_image_url")};
            case "SINA":
                return new String[]{"weibo", data.get("uid"), data.get("screen_name"), data.get("gender"), data.get("profile_image_url")};
            case "FACEBOOK":
                return new String[]{"facebook", data.get("id"), data.get("name"), "0", data.get("profilePictureUri")};
            default:
                return new String[]{"twitter", data.get("uid"), data.get("username"), "0", null};
        }
    }

    /** A sign-in callback whose answer nobody waits for (removing a platform's authorisation). */
    public static class AuthCallback implements UMAuthListener {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
        }
    }
}
