/*
 * Receives the outcome of a bid request: the parsed response or error text.
 */
package com.gartelin.sdk.callback;

import com.gartelin.sdk.model.bid.response.AdResponseModel;

public interface AdDataInterface {
    void onResponse(AdResponseModel adBean);

    void onFailure(String error);
}
