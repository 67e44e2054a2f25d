/*
 * Two callbacks that report whether a bidding ad view loaded, with its response model.
 */
package com.gartelin.sdk.callback;

import com.gartelin.sdk.model.bid.response.AdResponseModel;

/**
 * AdView竞价广告加载结果回调
 */
public interface AdViewListener {

    void onAdViewSuccess(AdResponseModel model);

    void onAdViewFailure();
}
