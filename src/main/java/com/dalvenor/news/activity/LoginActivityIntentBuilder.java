/*
 * Builds intents that target the generated LoginActivity_ class, starting from either a Context or
 * a support Fragment; both constructors hand that class to ActivityBuilder.
 */
package com.dalvenor.news.activity;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Intent builder of LoginActivity.
 */
public class LoginActivityIntentBuilder extends ActivityBuilder<LoginActivityIntentBuilder> {

    public LoginActivityIntentBuilder(Context context) {
        super(context, LoginActivity_.class);
    }

    public LoginActivityIntentBuilder(Fragment fragment) {
        super(fragment, LoginActivity_.class);
    }
}
