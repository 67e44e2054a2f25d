// Stand-in for the Umeng share SDK (not on Maven Central): an image to share, by its URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final String url;
    private UMImage thumb;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    @Override
    public String toString() {
        return "image " + url + (thumb == null ? "" : " thumb " + thumb.url);
    }
}
