// Stand-in for the Umeng share SDK (not on Maven Central): one share of text and an image or web link to a
// platform. There is no platform to hand it to: when the platform's app is installed the share is recorded
// (logged under the tag "UMShare") and reported done, else reported failed; the listener hears onStart and
// then onResult or onError on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Activity activity;
    private String text;
    private Object media;
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        media = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        media = web;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        final SHARE_MEDIA to = platform;
        final UMShareListener listener = callback;
        final boolean installed = to != null && UMShareAPI.isInstalled(activity, to);
        if (installed) {
            Log.i("UMShare", to.name() + " text=" + text + " media=" + media);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onStart(to);
                if (installed) {
                    listener.onResult(to);
                } else {
                    listener.onError(to, new IllegalStateException("no app installed for " + to));
                }
            }
        });
    }
}
