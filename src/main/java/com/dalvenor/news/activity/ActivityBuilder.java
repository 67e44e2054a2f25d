package com.dalvenor.news.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

/**
 * Common part of the screens' intent builders: starts the screen from a context or, with a result, from the
 * activity or fragment that asked for it.
 */
public abstract class ActivityBuilder<I extends ActivityBuilder<I>> extends ActivityIntentBuilder<I> {
    private Fragment fragment;

    protected ActivityBuilder(Context context, Class<?> screen) {
        super(context, screen);
    }

    protected ActivityBuilder(Fragment fragment, Class<?> screen) {
        super(fragment.getActivity(), screen);
        this.fragment = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        return new PostActivityStarter(context);
    }
}
