package com.gartelin.yitu.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.gartelin.yitu.R;
import com.gartelin.yitu.activity.ActivityBase;

import org.robolectric.Robolectric;

/** A screen of the older family that hosts one list fragment, as the lost main screen did. */
public class FragmentHost extends ActivityBase {

    static FragmentHost host(Fragment fragment) {
        FragmentHost host = Robolectric.buildActivity(FragmentHost.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recyview);
    }

    /** The screen that the activity started last, which must be the given one. */
    public static Intent started(Activity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
