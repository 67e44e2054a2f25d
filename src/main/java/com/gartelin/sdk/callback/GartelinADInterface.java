/*
 * Delivers the loaded AdData on success, or an error string on failure.
 */
package com.gartelin.sdk.callback;

import com.gartelin.sdk.model.AdData;

public interface GartelinADInterface {
    void onADSuccess(AdData adData);

    void onADError(String error);
}
