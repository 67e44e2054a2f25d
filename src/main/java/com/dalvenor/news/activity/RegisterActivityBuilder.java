/*
 * Builder aimed at RegisterActivity_; intent() only exposes the inherited get() result.
 */
package com.dalvenor.news.activity;

import android.content.Context;

/**
 * Intent builder of RegisterActivity.
 */
public class RegisterActivityBuilder extends ActivityBuilder<RegisterActivityBuilder> {

    public RegisterActivityBuilder(Context context) {
        super(context, RegisterActivity_.class);
    }

    public android.content.Intent intent() {
        return get();
    }
}
