/*
 * Signals the success or failure of a report, without any payload.
 */
package com.gartelin.sdk.callback;

public interface ReportSuccessListener {
    void onSuccess();

    void onFailure();
}
