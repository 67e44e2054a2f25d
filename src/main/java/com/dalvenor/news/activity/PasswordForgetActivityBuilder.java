/*
 * Passes the context and the PasswordForgetActivity_ class to ActivityBuilder, adding nothing of
 * its own.
 */
package com.dalvenor.news.activity;

import android.content.Context;

/**
 * Intent builder of PasswordForgetActivity.
 */
public class PasswordForgetActivityBuilder extends ActivityBuilder<PasswordForgetActivityBuilder> {

    public PasswordForgetActivityBuilder(Context context) {
        super(context, PasswordForgetActivity_.class);
    }
}
