// Stand-in for the Baidu ad SDK (not on Maven Central), under the short name the channel screen uses:
// its banner ad view (AdView) with a() for destroy(). No ad is shown.
package com.baidu.mobads;

import android.content.Context;

public class d_2 extends AdView {

    public d_2(Context context, String placeId) {
        super(context, placeId);
    }

    /** destroy(): frees the banner. */
    public void a() {
        release();
    }
}
