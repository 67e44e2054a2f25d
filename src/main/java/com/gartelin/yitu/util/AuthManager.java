package com.gartelin.yitu.util;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/** Third-party sign-in helpers. */
public class AuthManager {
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
