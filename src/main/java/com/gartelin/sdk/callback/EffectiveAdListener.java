/*
 * Three callbacks: the ad became invalid, loading succeeded, or loading failed.
 */
package com.gartelin.sdk.callback;

/**
 * <有效性比较>
 */
public interface EffectiveAdListener {
    void onAdInvalid();

    void onLoadSuccess();

    void onLoadFailure();
}
