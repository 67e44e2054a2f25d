/*
 * Reports the final result of loading ad data: the response or an error message.
 */
package com.gartelin.sdk.callback;

import com.gartelin.sdk.model.bid.response.AdResponseModel;

public interface AdLoadDataInterface {
    void onLoadDataResponse(AdResponseModel bean);

    void onLoadDataFailure(String error);
}
