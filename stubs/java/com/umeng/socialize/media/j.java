// Stand-in for the Umeng share SDK (not on Maven Central), under the short name one screen uses for its
// UMImage (an image to share, by URL).
package com.umeng.socialize.media;

import android.content.Context;

public class j extends UMImage {
    public j(Context context, String url) {
        super(context, url);
    }
}
