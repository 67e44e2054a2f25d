package com.baidu.mobads;

import android.content.Context;
import android.view.View;

/** Stand-in for Baidu's banner ad view, under the name its callers use (an ad service, not rebuilt): it shows no ad; a() releases it. */
public class d_2 extends View {
    public d_2(Context context, String placeId) {
        super(context);
        setVisibility(GONE);
    }

    public void a() {
    }
}
