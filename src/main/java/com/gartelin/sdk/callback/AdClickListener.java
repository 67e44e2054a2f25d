/*
 * Lets a host react when the user clicks an ad.
 */
package com.gartelin.sdk.callback;

/**
 * 点击广告客户点击接口
 */
public interface AdClickListener {
    void onAdClick();
}
