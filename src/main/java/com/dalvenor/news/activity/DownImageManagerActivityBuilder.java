/*
 * Builds intents for DownImageManagerActivity_ from a support Fragment by passing both to
 * ActivityBuilder.
 */
package com.dalvenor.news.activity;

import android.support.v4.app.Fragment;

/**
 * Intent builder of DownImageManagerActivity.
 */
public class DownImageManagerActivityBuilder extends ActivityBuilder<DownImageManagerActivityBuilder> {

    public DownImageManagerActivityBuilder(Fragment fragment) {
        super(fragment, DownImageManagerActivity_.class);
    }
}
